/*
 * Adds per-row styling on top of SimpleAdapter's normal binding: after a row's fields are filled,
 * whether the kb_kcmc text is empty decides the kb_jie text colour and whether three images show.
 */
package cn.edu.dalviren.kebiao;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.edu.dalviren.R;

import java.util.List;
import java.util.Map;

class KbSimpleAdapter extends SimpleAdapter {

	public KbSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass binds the from/to data first, so the kb_kcmc check below sees this
		// position's value. Because convertView may be a recycled row, both branches set the
		// colour and all three visibilities; otherwise a reused row would keep the previous row's
		// state.
		View view = super.getView(position, convertView, parent);
		
		TextView tv = (TextView) view.findViewById(R.id.kb_jie);
		
		TextView kcmc = (TextView)view.findViewById(R.id.kb_kcmc);
		// Only an empty string counts as no course; any other text takes the orange branch.
		if(!kcmc.getText().toString().equals(""))
		{
			tv.setTextColor(Color.rgb(251, 100, 6));
			((ImageView) view.findViewById(R.id.kb_img1)).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.kb_img2)).setVisibility(View.VISIBLE);
			((ImageView) view.findViewById(R.id.kb_img3)).setVisibility(View.VISIBLE);
		}
		else
		{
			tv.setTextColor(Color.rgb(153, 153, 153));
			((ImageView) view.findViewById(R.id.kb_img1)).setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.kb_img2)).setVisibility(View.GONE);
			((ImageView) view.findViewById(R.id.kb_img3)).setVisibility(View.GONE);
		}
		return view;
	}

}
