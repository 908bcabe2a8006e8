/*
 * First page of the home pager: a grid of menu entries, each opening a feature activity. The
 * inflated view is built once and cached, so the click listeners are attached only on that first
 * inflate, and clicks are routed by view id.
 */
package cn.edu.dalviren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.edu.dalviren.about.AboutActivity;
import cn.edu.dalviren.info.InfoActivity;
import cn.edu.dalviren.jwch.JwchActivity;
import cn.edu.dalviren.lib.LibActivity;
import cn.edu.dalviren.push.MsgActivity;
import cn.edu.dalviren.swms.SwmsActivity;

/**
 * 主界面
 *
 */
public class MainFragment1 extends Fragment implements View.OnClickListener{
	private View view = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cached view is reused when the pager asks for this fragment's view again after
		// destroying it.
		if(view == null){
			view = inflater.inflate(R.layout.fzu_fragment_main1, container, false);
			view.findViewById(R.id.fzu_menu_swms).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_lib).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_kb).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_jwch).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_news).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_push).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_about).setOnClickListener(this);
		}
		// A reused view may still be attached to its old container, and Android rejects adding a
		// view that already has a parent. This clears all children of that old parent, not only
		// this view.
		if (view.getParent() != null) {  
		    ((ViewGroup)view.getParent()).removeAllViewsInLayout();
		} 
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fzu_menu_swms:
			startActivity(new Intent(getActivity(), SwmsActivity.class));
			break;
		case R.id.fzu_menu_kb:
			// The schedule entry opens a different class that is also named MainActivity, so it is
			// fully qualified here.
			startActivity(new Intent(getActivity(), cn.edu.dalviren.kebiao.MainActivity.class));
			break;
		case R.id.fzu_menu_push:
			startActivity(new Intent(getActivity(), MsgActivity.class));
			break;
		case R.id.fzu_menu_lib:
			startActivity(new Intent(getActivity(), LibActivity.class));
			break;
		case R.id.fzu_menu_jwch:
			startActivity(new Intent(getActivity(), JwchActivity.class));
			break;
		case R.id.fzu_menu_news:
			startActivity(new Intent(getActivity(), InfoActivity.class));
			break;
		case R.id.fzu_menu_about:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		// Reached only for ids without a case. Every id registered above has one, so the
		// in-development toast shows only if some other view uses this listener.
		default:
			Toast.makeText(getActivity(), "开发中...", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
