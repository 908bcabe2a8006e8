/*
 * A list fragment whose rows are maps: image and text are shown by a SimpleAdapter, and other keys
 * decide what a tap does. An Activity class in action is started with any bundle as extras, either
 * at once or after the row's filter reports a successful login check. A Fragment class is
 * instantiated as a BaseMenuFragment, fed the row's datas and bundle, and swapped in for this one
 * on the back stack. A null action only shows a toast.
 */
package cn.edu.dalviren.encyclopedia;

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
	 * Menu rows; the keys read are image, text, action, filter, bundle and datas. The adapter
	 * wraps this same list, so changes show after notifyDataSetChanged.
	 */
	protected List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	protected SimpleAdapter adapter = null;

	/**
	 * Appends rather than replaces; it may run before onCreateView, while adapter is still null,
	 * and the rows are then picked up when the adapter is built.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fzu_fragment_menu, container,
				false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		// 创建ListView适配器
		adapter = new SimpleAdapter(getActivity(), datas,
				R.layout.fzu_listitem1,
				new String[] { "image", "text" }, new int[] {
						R.id.image, R.id.text });
		// 设置适配器
		listView.setAdapter(adapter);
		// 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Class<?> action = (Class<?>) BaseMenuFragment.this.datas
						.get(arg2).get("action");

				if (action == null) {
					Toast.makeText(getActivity(), "开发中...", Toast.LENGTH_SHORT)
							.show();
				}
				// start an activity
				else if (Activity.class.isAssignableFrom(action)) {
					FzuLoginFilter filter = (FzuLoginFilter) BaseMenuFragment.this.datas
							.get(arg2).get("filter");
					final Intent intent = new Intent(getActivity(), action);
					Bundle bundle = (Bundle) BaseMenuFragment.this.datas
							.get(arg2).get("bundle");
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					// no filter
					if (filter == null) {
						getActivity().startActivity(intent);
					}
					// have filter
					else {
						// The intent is final so the callback can start it once the filter reports
						// success; on failure the reason is shown as a toast.
						filter.loginFilter(getActivity(),
								new FzuLoginFilter.FzuLoginFilterListener() {

									@Override
									public void filterResult(boolean success,
											String failReason) {
										if (success) {
											getActivity().startActivity(intent);
										} else {
											Toast.makeText(getActivity(),
													failReason,
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				}
				// begin a new fragment
				else if (Fragment.class.isAssignableFrom(action)) {
					FragmentActivity activity = getActivity();
					try {
						// A Fragment action must be a BaseMenuFragment for this cast; only
						// instantiation and access errors are caught and printed.
						BaseMenuFragment fragment = (BaseMenuFragment) action
								.newInstance();
						List<Map<String, Object>> datas = (List<Map<String, Object>>) BaseMenuFragment.this.datas
								.get(arg2).get("datas");
						if (datas != null) {
							fragment.addDatas(datas);
						}
						Bundle bundle = (Bundle) BaseMenuFragment.this.datas
								.get(arg2).get("bundle");
						if (bundle != null) {
							fragment.setArguments(bundle);
						}
						// Removing this fragment and adding the new one in a single back-stacked
						// transaction lets popBackStack bring this menu back.
						activity.getSupportFragmentManager()
								.beginTransaction()
								.remove(BaseMenuFragment.this)
								.add(R.id.fragment_container, fragment)
								.addToBackStack(null).commit();
					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}

			}
		});
		return view;
	}
}
