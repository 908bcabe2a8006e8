/*
 * Displays the personal information screen, whose only behavior is a button that opens the side
 * menu through Activity_Main.slidingMenu.
 */
package cn.edu.dalviren.physics.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.activity.Activity_Main;

//个人信息fragment
public class Fragment_PersonalInfo extends Fragment{
	private View view;
	
	private Button btnLeftMenu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.physics_fragment_personal,null);
		
		// getViews fills btnLeftMenu, which setListener then uses, so getViews must run first.
		getViews();
		setListener();
		
		return view;
	}
	
	//获取组件引用
	private void getViews(){
		btnLeftMenu=(Button) view.findViewById(R.id.personal_btnLeftMenu);
	}
	
	//为组件设置事件监听器
	private void setListener(){
		btnLeftMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activity_Main.slidingMenu.showMenu();
			}
		});
	}
}
