/*
 * Extends SimpleAdapter to add a renew control to each borrowed-book row. The control is shown
 * only when the row's status text reads "本馆借出" and its did is non-empty. Clicking it hands that
 * row's map to the registered OnRenewListener. Rows with an empty did have their date drawn in
 * red.
 */
package cn.edu.dalviren.lib.renew;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.FzuRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*	    借书列表适配器   */

class BorrowListAdapter extends SimpleAdapter {

	/**
	 * This is the list given to super, cast so rows can be read by position; every element must be
	 * a HashMap<String, String>.
	 */
	private List<HashMap<String, String>> mydata;
	private OnRenewListener onRenewListener;
	
	public BorrowListAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		
		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> hashMapList = (List<HashMap<String, String>>) data;
		mydata = hashMapList;
	}
	
	public void setOnRenewListener(OnRenewListener l) {
		onRenewListener = l;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View view = super.getView(position, convertView, parent);
		FzuRelativeLayout renew = (FzuRelativeLayout) view.findViewById(R.id.lib_reader_borrowlist_renew);
		
		TextView statusTextView = (TextView) view.findViewById(R.id.lib_reader_borrowlist_status);
		TextView dateView = (TextView) view.findViewById(R.id.lib_reader_borrowlist_date);
		// Rows are recycled, so the date view's original colours are saved once in its tag and
		// restored on every call. Without this, a red date would carry over to a reused row.
		if(dateView.getTag(R.id.lib_reader_borrowlist_date) == null) {
			dateView.setTag(R.id.lib_reader_borrowlist_date, dateView.getTextColors());
		}
		dateView.setTextColor((ColorStateList) dateView.getTag(R.id.lib_reader_borrowlist_date));
		// The status text was just set by super from the row's "status" key.
		if(!statusTextView.getText().equals("本馆借出")
				|| mydata.get(position).get("did").equals("")) {
			renew.setVisibility(View.GONE);
			
			//不能续借的书，日期标红
			if(mydata.get(position).get("did").equals("")) {
				dateView.setTextColor(0xffff0000);
			}
			
		}else {
			renew.setVisibility(View.VISIBLE);
			
			final int pos = position;
			if(onRenewListener != null) {
				renew.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The row's own map is handed over, so the renewal reads barcode, did and
						// lid from it.
						onRenewListener.onRenew(mydata.get(pos));
					}
				});
			}
			
		}
		return view;
	}

	public static interface OnRenewListener {
		void onRenew(Map<String, String> book);
	}
	
}
