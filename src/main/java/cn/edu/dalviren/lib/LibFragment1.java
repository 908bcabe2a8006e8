/*
 * Shows the library menu and routes each menu tap to its screen. The search entry opens
 * SearchActivity directly; every other entry first passes through the shared library login filter.
 * Only when the filter reports a login does the reader or renew screen open, and any other entry
 * shows an in-development toast. A failed login shows the filter's message instead.
 */
package cn.edu.dalviren.lib;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.login.FzuLoginCtrl;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.impl.LibLoginCtrl;
import cn.edu.dalviren.lib.reader.ReaderActivity;
import cn.edu.dalviren.lib.renew.RenewActivity;
import cn.edu.dalviren.lib.search.SearchActivity;

// 图书馆功能界面
public class LibFragment1 extends Fragment implements View.OnClickListener {

	/**
	 * Cached so the layout is inflated and its click listeners bound only once, even when the
	 * fragment's view is requested again.
	 */
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (this.view == null) {
			this.view = inflater.inflate(R.layout.lib_fragment_main1, container, false);
			this.view.findViewById(R.id.lib_menu_reader).setOnClickListener(this);
			this.view.findViewById(R.id.lib_menu_test).setOnClickListener(this);
			this.view.findViewById(R.id.lib_menu_search).setOnClickListener(this);
			this.view.findViewById(R.id.lib_menu_renew).setOnClickListener(this);
		}
		// A cached view may still be attached to its earlier container, and a view that has a
		// parent cannot be added elsewhere, so that old parent is emptied first.
		if (this.view.getParent() != null) {
			ViewGroup parent = (ViewGroup) this.view.getParent();
			parent.removeAllViewsInLayout();
		}
		return view;
	}

	@Override
	public void onClick(final View view) {
		if (view.getId() == R.id.lib_menu_search) {
			// 馆藏查询不需要登录检测
			startActivity(new Intent(getActivity(), SearchActivity.class));
			return;
		}
		FzuLoginCtrl loginCtrl = LibLoginCtrl.getSharedLoginCtrl();
		// The clicked view is final so the callback can branch on its id after the login check
		// completes.
		loginCtrl.loginFilter(getActivity(), new FzuLoginFilter.FzuLoginFilterListener() {
					@Override
					public void filterResult(boolean islogin, String message) {
						if (islogin) {
							switch (view.getId()) {
							case R.id.lib_menu_reader:
								startActivity(new Intent(getActivity(), ReaderActivity.class));
								return;
							case R.id.lib_menu_renew:
								startActivity(new Intent(getActivity(), RenewActivity.class));
								return;
							default:
								Toast.makeText(getActivity(), "开发中...", Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}


}
