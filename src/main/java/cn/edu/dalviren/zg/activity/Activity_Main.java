/*
 * Main screen of the appointment system, built on Activity_Base. It sets its layout and publishes
 * its sliding menu through a static field. On destroy it clears that field only if it still
 * belongs to this instance. A second back press within two seconds exits. The fragment fields are
 * static, so every instance shares them; initFragments shows the notice fragment and hides the
 * other six in one transaction, so all seven must be set first.
 */
package cn.edu.dalviren.zg.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.slidingmenu.lib.SlidingMenu;
import cn.edu.dalviren.physics.fragment.Fragment_AppBooks;
import cn.edu.dalviren.physics.fragment.Fragment_Appointment;
import cn.edu.dalviren.physics.fragment.Fragment_CourseGrade;
import cn.edu.dalviren.physics.fragment.Fragment_ExGrade;
import cn.edu.dalviren.physics.fragment.Fragment_ExProjects;
import cn.edu.dalviren.physics.fragment.Fragment_Notice;
import cn.edu.dalviren.physics.fragment.Fragment_PersonalInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 预约系统主界面
 */
public class Activity_Main extends Activity_Base {
	public static SlidingMenu slidingMenu;
	/**
	 * 预约Fragment
	 */
	public static Fragment_Appointment fragmentAppointment;
	/**
	 * 已预约Fragment
	 */
	public static Fragment_AppBooks fragmentAppBooks;
	/**
	 * 实验成绩Fragment
	 */
	public static Fragment_ExGrade fragmentExGrade;
	/**
	 * 课程成绩fragment
	 */
	public static Fragment_CourseGrade fragmentCourseGrade;
	/**
	 * 公告Fragment
	 */
	public static Fragment_Notice fragmentNotice;
	/**
	 * 个人信息Fragment
	 */
	public static Fragment_PersonalInfo fragmentPersonalInfo;
	/**
	 * 实验项目的Fragment
	 */
	public static Fragment_ExProjects fragmentExProjects;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physics_activity_main);
		slidingMenu = getSlidingMenu();
	}

	@Override
	protected void onDestroy() {
		// Compares identity, so a newer instance that already replaced the static reference keeps
		// it.
		if (slidingMenu == getSlidingMenu()) {
			slidingMenu = null;
		}
		super.onDestroy();
	}
	
	private void initFragments() {
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		transaction.show(fragmentNotice).hide(fragmentPersonalInfo).hide(fragmentExProjects).
		hide(fragmentAppointment).hide(fragmentAppBooks).
		hide(fragmentExGrade).hide(fragmentCourseGrade);
		transaction.commit();
	}
	
	/**
	 * Volatile because the Timer thread resets it while the UI thread reads it.
	 */
	private volatile boolean isQuit=false;
	@Override
	public void onBackPressed() {
		// While the menu is showing, back does nothing.
		if(slidingMenu.isMenuShowing()){
		}else{
			if(isQuit==false){
				isQuit=true;
				Toast.makeText(this,"再按一下退出预约系统", Toast.LENGTH_SHORT).show();					
				// 两秒内再次按返回键才退出
				final Timer timer=new Timer();
				// For example, a first press at 0 ms sets the flag and a press before 2000 ms
				// finishes. After that the task clears the flag and cancel ends the timer's
				// thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						isQuit=false;
						timer.cancel();
					}
				}, 2000);
			}else{
				finish();
			}
		}
	}
        
}
