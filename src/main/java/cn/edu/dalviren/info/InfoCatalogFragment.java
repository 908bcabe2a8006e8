/*
 * Fetches the news catalogue as JSON when created, with a progress dialog showing meanwhile, and
 * turns it into a two-level menu for BaseMenuFragment. Each catalogue entry becomes a row that
 * opens a plain BaseMenuFragment filled with that entry's sub-titles. Each sub-title row opens
 * InfoTitleFragment with its id as the argument. A failed download shows an alert that closes the
 * activity, and backing out of the progress dialog does the same.
 */
package cn.edu.dalviren.info;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoCatalogFragment extends BaseMenuFragment {
	private static final String URL = "http://203.0.113.1/fzu/mobile/info/getCatalogs";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ProgressBarDialog bar = new ProgressBarDialog(getActivity(), "下载新闻目录中...",
				null);
		// The last argument is 24 hours in milliseconds: 24 × 3600 × 1000 = 86,400,000.
		final AsyncTask<?, ?, ?> task = FzuHttp.staticGet(URL, new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				bar.cancel();
				if (text == null) {
					AlertDialog alert = new AlertDialog(getActivity(), msg);
					alert.setListener(new AlertDialog.AlertListener() {
						@Override
						public void onClose() {
							// The catalogue is the root, not on the back stack: leave the screen.
							getActivity().finish();
						}
					});
					alert.show();
				} else {
					parseCatalog(text);
				}
			}
		}, 24 * 3600 * 1000L);
		// Backing out cancels the request and leaves the screen, since there is no menu to fall
		// back to.
		bar.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				task.cancel(true);
				getActivity().finish();
			}
		});
		bar.show();
	}

	/**
	 * Expects an array of objects, each with "name" and a "subTitles" array whose items have
	 * "name" and an integer "id". The rows are cleared first so a repeat load does not duplicate
	 * them. On a JSON error, the rows built before the bad entry stay and are still shown.
	 */
	private void parseCatalog(String json) {
		datas.clear();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("image", R.drawable.swms_mico_xxgl);
				data.put("text", obj.getString("name"));
				JSONArray array2 = obj.getJSONArray("subTitles");
				List<Map<String, Object>> datas2 = new ArrayList<Map<String,Object>>();
				for (int j = 0; j < array2.length(); j++) {
					JSONObject obj2 = array2.getJSONObject(j);
					Map<String, Object> data2 = new HashMap<String, Object>();
					data2.put("image", R.drawable.swms_mico_xxgl);
					data2.put("text", obj2.getString("name"));
					data2.put("action", InfoTitleFragment.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", obj2.getInt("id"));
					data2.put("bundle", bundle);
					datas2.add(data2);
				}
				// Stored under "datas" so the click handler hands these rows to the new
				// BaseMenuFragment through addDatas.
				data.put("datas", datas2);
				data.put("action", BaseMenuFragment.class);
				datas.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The download can finish before onCreateView has made the adapter; in that case the rows
		// appear when the adapter is created.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}
