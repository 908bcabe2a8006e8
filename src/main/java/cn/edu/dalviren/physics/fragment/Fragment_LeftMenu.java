/*
 * Builds the side menu: it inflates the menu layout, looks up ten menu buttons and a switch-user
 * button, and attaches a click handler to each. Seven of the menu buttons share one sequence:
 * reset all ten backgrounds to unselected, mark the clicked button selected, restore the left
 * padding on all, close the menu through Activity_Main.slidingMenu, then hide showingFragment and
 * show a content fragment held in a static field of Activity_Main. showingFragment starts as
 * Activity_Main.fragmentNotice and is reassigned on every switch, so it must always name the
 * fragment that is currently visible. The switch-user button opens the login screen and finishes
 * the host activity.
 */
package cn.edu.dalviren.physics.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.edu.dalviren.R;
import cn.edu.dalviren.physics.activity.Activity_Login;
import cn.edu.dalviren.physics.activity.Activity_Main;

//菜单界面的fragment
public class Fragment_LeftMenu extends Fragment {
	/**
	 * Root of the inflated menu layout; getViews looks up every button inside it, so it must be
	 * set before getViews runs.
	 */
	private View view;
	
	private FragmentManager fm;
	private Fragment_Notice fragmentNotice;
	private Fragment_PersonalInfo fragmentPersonalInfo;
	private Fragment_ExProjects fragmentExProjects;
	private Fragment_Appointment fragmentAppointment;
	
	private Button btnNotice,btnPersonal,btnExSignIn,
	               btnExProjects,btnExAppint,btnAppBook,
	               btnExGrade,btnCouGrade,btnCompet,btnFeedBack;
	
	private Button btnSwitchUser;   //切换用户button
	/**
	 * Read only from btnNotice and then applied to all ten buttons, so every button is assumed to
	 * share the notice button's left padding.
	 */
	private int btnPaddingLeft=0;   //按钮左边留空宽度，由于点击事件会去掉它，这里记住它
	
	//当前显示的fragment
	private Fragment showingFragment;  
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout params are not resolved
		// against container; the fragment framework attaches the returned view itself.
		view = inflater.inflate(R.layout.physics_fragment_leftmenu,null);
		
		// getViews must run before setListener, because setListener attaches handlers to the
		// button fields that getViews fills.
		getViews();
		setListener();
		
		//开始选中通知界面
		showingFragment = Activity_Main.fragmentNotice;
		
		return view;
	}

	//获取组件引用
	private void getViews(){		
		//获取各个界面按钮的引用
		btnNotice = (Button) view.findViewById(R.id.leftmenu_btnNotice);
		btnPersonal = (Button) view.findViewById(R.id.leftmenu_btnPersonal);
		btnExSignIn = (Button) view.findViewById(R.id.leftmenu_btnExSignIn);
		btnExProjects = (Button) view.findViewById(R.id.leftmenu_btnExProjects);
		btnExAppint = (Button) view.findViewById(R.id.leftmenu_btnExAppint);
		btnAppBook = (Button) view.findViewById(R.id.leftmenu_btnAppBook);
		btnExGrade = (Button) view.findViewById(R.id.leftmenu_btnExGrade);
		btnCouGrade = (Button) view.findViewById(R.id.leftmenu_btnCouGrade);
		btnCompet = (Button) view.findViewById(R.id.leftmenu_btnCompet);
		btnFeedBack = (Button) view.findViewById(R.id.leftmenu_btnFeedBack);
		
		//记住左侧留空宽度，在点击时方便重设
		btnPaddingLeft = btnNotice.getPaddingLeft();
		
		//获取切换用户按钮
		btnSwitchUser = (Button) view.findViewById(R.id.leftmenu_btnSwitch);	
	}
	
	//为组件设置事件监听器
	private void setListener(){
		//设置切换用户事件
		btnSwitchUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				//跳转到登录界面
				Intent intent=new Intent(getActivity(),Activity_Login.class);
		        // The login activity is started first, and finish then removes the main activity
		        // so that Back from the login screen does not return to it.
		        getActivity().startActivity(intent);
		        //关闭主界面
		        getActivity().finish();
			}
		});
		
		//设置通知事件
		btnNotice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反并显示界面，重设左侧留空
				initButtonBg();
				// Set after initButtonBg has reset all ten backgrounds, so exactly one button ends
				// up highlighted.
				btnNotice.setBackgroundResource(R.drawable.physics_bg_menuselected);
				// Changing a background can replace a view's padding with the new drawable's
				// padding, so the remembered left padding is re-applied to all ten buttons after
				// both background changes.
				setBtnPaddingLeft();
				// Closes the sliding menu so that the content area becomes visible.
				Activity_Main.slidingMenu.showContent();
				
				//切换界面
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				// Hiding the current fragment and showing the target in one transaction means only
				// the target stays visible; the fragments are hidden and shown rather than
				// replaced, so each keeps its own state.
				transaction.hide(showingFragment).show(Activity_Main.fragmentNotice);
				transaction.commit();
				// commit only schedules the transaction, but the field is updated right away so
				// that the next click hides this fragment.
				showingFragment = Activity_Main.fragmentNotice;
			}
		});
		
		//设置个人信息事件
		btnPersonal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反并显示界面
				initButtonBg();
				btnPersonal.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();
				Activity_Main.slidingMenu.showContent();
				
				//切换界面
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.hide(showingFragment).show(Activity_Main.fragmentPersonalInfo);
				transaction.commit();
				// Same bookkeeping as the other switches: the next click will hide the personal
				// info fragment.
				showingFragment = Activity_Main.fragmentPersonalInfo;
			}
		});
		
		//设置实验签到事件
		btnExSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先初始化button的背景图,置反，重设左侧留空
				initButtonBg();
				btnExSignIn.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();			
			}
		});
		
		//设置实验项目事件
		btnExProjects.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反并显示界面，重设左侧留空
				initButtonBg();
				btnExProjects.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();
				Activity_Main.slidingMenu.showContent();
				
				//切换界面
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.hide(showingFragment).show(Activity_Main.fragmentExProjects);
				transaction.commit();
				showingFragment = Activity_Main.fragmentExProjects;
			}
		});
		
		//设置实验预约事件
		btnExAppint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反并显示界面，重设左侧留空
				initButtonBg();
				btnExAppint.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();
				Activity_Main.slidingMenu.showContent();
				
				//切换界面
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.hide(showingFragment).show(Activity_Main.fragmentAppointment);
				transaction.commit();
				showingFragment = Activity_Main.fragmentAppointment;
			}
		});
		
		// Same switch sequence as the other content buttons, targeting
		// Activity_Main.fragmentAppBooks.
		btnAppBook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反并显示界面，重设左侧留空
				initButtonBg();
				btnAppBook.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();
				Activity_Main.slidingMenu.showContent();
				
				//切换界面
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.hide(showingFragment).show(Activity_Main.fragmentAppBooks);
				transaction.commit();
				showingFragment = Activity_Main.fragmentAppBooks;
			}
		});
		
		//设置实验成绩事件
		btnExGrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反并显示界面，重设左侧留空
				initButtonBg();
				btnExGrade.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();
				Activity_Main.slidingMenu.showContent();
				
				//切换界面
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.hide(showingFragment).show(Activity_Main.fragmentExGrade);
				transaction.commit();
				showingFragment = Activity_Main.fragmentExGrade;
			}
		});
		
		//设置课程成绩事件
		btnCouGrade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反并显示界面，重设左侧留空
				initButtonBg();
				btnCouGrade.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();
				Activity_Main.slidingMenu.showContent();
				
				//切换界面
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.hide(showingFragment).show(Activity_Main.fragmentCourseGrade);
				transaction.commit();
				showingFragment = Activity_Main.fragmentCourseGrade;
			}
		});
		
		//设置竞赛信息事件
		btnCompet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反，重设左侧留空
				initButtonBg();
				btnCompet.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();			
			}
		});
		
		//设置意见反馈事件
		btnFeedBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//先初始化button的背景图,置反，重设左侧留空
				initButtonBg();
				btnFeedBack.setBackgroundResource(R.drawable.physics_bg_menuselected);
				setBtnPaddingLeft();			
			}
		});
	}

	//重设各个button的背景图
	private void initButtonBg(){
		// Every menu button is reset to the unselected background; a button added to the menu must
		// also be listed here and in setBtnPaddingLeft, or it keeps its highlight and loses its
		// padding.
		btnNotice.setBackgroundResource(R.drawable.physics_btn_black);
		btnPersonal.setBackgroundResource(R.drawable.physics_btn_black);
		btnExSignIn.setBackgroundResource(R.drawable.physics_btn_black);
		btnExProjects.setBackgroundResource(R.drawable.physics_btn_black);
		btnExAppint.setBackgroundResource(R.drawable.physics_btn_black);
		btnAppBook.setBackgroundResource(R.drawable.physics_btn_black);
		btnExGrade.setBackgroundResource(R.drawable.physics_btn_black);
		btnCouGrade.setBackgroundResource(R.drawable.physics_btn_black);
		btnCompet.setBackgroundResource(R.drawable.physics_btn_black);
		btnFeedBack.setBackgroundResource(R.drawable.physics_btn_black);
	}
	
	//重设各个button的左侧留空
	private void setBtnPaddingLeft(){
		// setPadding(btnPaddingLeft, 0, 0, 0) sets the top, right and bottom padding to zero
		// rather than keeping their earlier values.
		btnNotice.setPadding(btnPaddingLeft, 0, 0, 0);
		btnPersonal.setPadding(btnPaddingLeft, 0, 0, 0);
		btnExSignIn.setPadding(btnPaddingLeft, 0, 0, 0);
		btnExProjects.setPadding(btnPaddingLeft, 0, 0, 0);
		btnExAppint.setPadding(btnPaddingLeft, 0, 0, 0);
		btnAppBook.setPadding(btnPaddingLeft, 0, 0, 0);
		btnExGrade.setPadding(btnPaddingLeft, 0, 0, 0);
		btnCouGrade.setPadding(btnPaddingLeft, 0, 0, 0);
		btnCompet.setPadding(btnPaddingLeft, 0, 0, 0);
		btnFeedBack.setPadding(btnPaddingLeft, 0, 0, 0);
	}
}
