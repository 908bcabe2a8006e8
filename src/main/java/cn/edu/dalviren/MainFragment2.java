/*
 * Second page of the home pager, using the same cached-view pattern as the first page. Listeners
 * are attached once on the first inflate, and a reused view is detached from its old parent before
 * it is returned. Clicks are routed to feature activities by view id.
 */
package cn.edu.dalviren;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.edu.dalviren.encyclopedia.EncyclopediaActivity;
import cn.edu.dalviren.lostandfound.LostAndFoundActivity;
import cn.edu.dalviren.photo.PhotoActivity;
import cn.edu.dalviren.physics.activity.Activity_Login;
import cn.edu.dalviren.sec.SecMainActivity;

public class MainFragment2 extends Fragment implements View.OnClickListener{
	private View view = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(view == null){
			view = inflater.inflate(R.layout.fzu_fragment_main2, container, false);
			view.findViewById(R.id.fzu_menu_encyclopedia).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_lostandfound).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_secondhand).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_photo).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_game).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_bbs).setOnClickListener(this);
			view.findViewById(R.id.fzu_menu_physics).setOnClickListener(this);
		}
		// Clears every child of the previous parent so the cached view can be added to a new
		// container.
		if (view.getParent() != null) {  
		    ((ViewGroup)view.getParent()).removeAllViewsInLayout();
		} 
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fzu_menu_lostandfound:
			startActivity(new Intent(getActivity(), LostAndFoundActivity.class));
			break;
		case R.id.fzu_menu_secondhand:
			startActivity(new Intent(getActivity(), SecMainActivity.class));
			break;
		case R.id.fzu_menu_photo:
			startActivity(new Intent(getActivity(), PhotoActivity.class));
			break;
		// Java matches cases by value, not by position, so this default still runs only for ids
		// with no case, even though cases follow it. Of the seven registered ids, game and bbs
		// have no case and show the in-development toast.
		default:
			Toast.makeText(getActivity(), "开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.fzu_menu_physics: 
			startActivity(new Intent(getActivity(), Activity_Login.class));
			break;
		case R.id.fzu_menu_encyclopedia:
			startActivity(new Intent(getActivity(), EncyclopediaActivity.class));
			break;
		}
	}

}
