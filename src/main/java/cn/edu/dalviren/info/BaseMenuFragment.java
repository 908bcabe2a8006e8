/*
 * Shows a list of menu rows, each a map whose "image" and "text" keys feed a SimpleAdapter and
 * whose "action" class decides what a tap opens. A Fragment action is created, given the row's
 * "datas" rows through addDatas and its "bundle" as arguments, and swapped in for this fragment on
 * the back stack. An Activity action is started with the bundle as extras once the row's optional
 * "filter" approves. Rows may arrive before or after onCreateView, since the adapter wraps this
 * same list.
 */
package cn.edu.dalviren.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.FzuLoginFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseMenuFragment extends Fragment {
	/**
	 * Shared with the adapter built in onCreateView, so rows added here show up once the adapter
	 * is notified.
	 */
	protected List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	protected SimpleAdapter adapter = null;

	/**
	 * Appends rows. Before the view exists the adapter is null, and the rows wait in the list
	 * until onCreateView wraps it.
	 */
	public void addDatas(List<Map<String, Object>> datas) {
		this.datas.addAll(datas);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a submenu's rows are handed in by addDatas, so the fragment outlives a turned screen to keep them
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fzu_fragment_menu, container,
				false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new SimpleAdapter(getActivity(), datas, R.layout.fzu_listitem1,
				new String[] { "image", "text" }, new int[] { R.id.image,
						R.id.text });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A row with no "action" key gets an in-development toast instead of navigation.
				Class<?> action = (Class<?>) datas.get(position).get("action");
				if (action == null) {
					Toast.makeText(getActivity(), "开发中...", Toast.LENGTH_SHORT).show();
				} else {
					if (Fragment.class.isAssignableFrom(action)) {
						FragmentActivity activity = getActivity();
						try {
							// Fragment actions must extend BaseMenuFragment, because the new
							// instance is cast to it so that addDatas can be called.
							BaseMenuFragment myFragment = (BaseMenuFragment) action.newInstance();
							List<Map<String, Object>> datas = 
									(List<Map<String, Object>>) BaseMenuFragment.this.datas.get(position).get("datas");
							if (datas != null) {
								myFragment.addDatas(datas);
							}
							Bundle bundle = (Bundle) BaseMenuFragment.this.datas.get(position).get("bundle");
							if (bundle != null) {
								myFragment.setArguments(bundle);
							}
							// Removing this fragment and adding the new one in a single back-stack
							// transaction lets a back press restore this menu.
							activity.getSupportFragmentManager()
									.beginTransaction()
									.remove(BaseMenuFragment.this)
									.add(R.id.fragment_container, myFragment)
									.addToBackStack(null).commit();
						} catch (java.lang.InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					} else if (Activity.class.isAssignableFrom(action)) {
						FzuLoginFilter filter = (FzuLoginFilter) datas.get(position).get("filter");
						final Intent intent = new Intent(getActivity(), action);
						Bundle bundle = (Bundle) datas.get(position).get("bundle");
						if(bundle!=null){
							intent.putExtras(bundle);
						}
						if(filter==null){
							getActivity().startActivity(intent);
						}else{
							// The intent is started only when the filter reports success;
							// otherwise the filter's message is shown.
							filter.loginFilter(getActivity(), new FzuLoginFilter.FzuLoginFilterListener(){
								@Override
								public void filterResult(boolean result,
										String message) {
									if(result){
										getActivity().startActivity(intent);
									}else{
										Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}
				}
			}
		});
		return view;
	}

}
