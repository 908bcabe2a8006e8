/*
 * Main screen that holds seven content fragments in one container, with the sliding menu from
 * Activity_Base. The notice fragment is shown first and the others start hidden. The fragments and
 * the menu are kept in static fields so other code can switch between them without new instances.
 * On a fresh start they are created and added with tags from MyGlobal. After recreation the
 * fragment manager has already restored them, so only the static references are re-pointed by tag.
 * Back must be pressed twice within two seconds to finish.
 */
package cn.edu.dalviren.physics.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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

public class Activity_Main extends Activity_Base {

	/**
	 * Declared volatile because the timer thread clears it while the main thread reads it.
	 */
	private volatile boolean isQuit = false; // 判断是否退出系统

	// 将需要用到的Fragment都放在Activity中，这样就不必每次都new出来
	public static Fragment_Notice fragmentNotice; // 最新公告
	public static Fragment_PersonalInfo fragmentPersonalInfo; // 个人信息
	public static Fragment_ExProjects fragmentExProjects; // 后台查询
	public static Fragment_Appointment fragmentAppointment; // 预约预定
	public static Fragment_AppBooks fragmentAppBooks; // 预约记录
	public static Fragment_ExGrade fragmentExGrade; // 实验成绩
	public static Fragment_CourseGrade fragmentCourseGrade; // 课程成绩

	/**
	 * Static handle to this activity's menu, cleared in onDestroy.
	 */
	public static SlidingMenu slidingMenu ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.physics_activity_main);

		slidingMenu = getSlidingMenu();
		
		// Adding again on a restore would duplicate the fragments the manager already restored.
		if (savedInstanceState == null) {
			initFragments();
		} else {
			FragmentManager manager = getSupportFragmentManager();
			fragmentNotice = (Fragment_Notice) manager.findFragmentByTag(MyGlobal.FRAGMENT_NOTICE);
			fragmentPersonalInfo = (Fragment_PersonalInfo) manager.findFragmentByTag(MyGlobal.FRAGMENT_PERSONAL);
			fragmentExProjects = (Fragment_ExProjects) manager.findFragmentByTag(MyGlobal.FRAGMENT_EXPROJECTS);
			fragmentAppointment = (Fragment_Appointment) manager.findFragmentByTag(MyGlobal.FRAGMENT_APPOINTNMENT);
			fragmentAppBooks = (Fragment_AppBooks) manager.findFragmentByTag(MyGlobal.FRAGMENT_APPBOOKS);
			fragmentExGrade = (Fragment_ExGrade) manager.findFragmentByTag(MyGlobal.FRAGMENT_EXGRADE);
			fragmentCourseGrade = (Fragment_CourseGrade) manager.findFragmentByTag(MyGlobal.FRAGMENT_COURSEGRADE);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static only if it still points at this instance's menu, so a newer activity
		// that already replaced it keeps its own.
		if (slidingMenu == getSlidingMenu()) {
			slidingMenu = null;
		}
		super.onDestroy();
	}

	// 初始化各Fragment
	private void initFragments() {
		fragmentNotice = new Fragment_Notice();
		fragmentPersonalInfo = new Fragment_PersonalInfo();
		fragmentExProjects = new Fragment_ExProjects();
		fragmentAppointment = new Fragment_Appointment();
		fragmentAppBooks = new Fragment_AppBooks();
		fragmentExGrade = new Fragment_ExGrade();
		fragmentCourseGrade = new Fragment_CourseGrade();

		FragmentManager manager = getSupportFragmentManager(); // 获取fragment管理器
		FragmentTransaction transaction = manager.beginTransaction(); // 初始化一个事务
		// Each fragment is added with a tag so findFragmentByTag can recover it after recreation.
		transaction.add(R.id.main_framelyContiner, fragmentPersonalInfo,
				MyGlobal.FRAGMENT_PERSONAL);
		transaction.add(R.id.main_framelyContiner, fragmentExProjects,
				MyGlobal.FRAGMENT_EXPROJECTS);
		transaction.add(R.id.main_framelyContiner, fragmentNotice,
				MyGlobal.FRAGMENT_NOTICE);
		transaction.add(R.id.main_framelyContiner, fragmentAppointment,
				MyGlobal.FRAGMENT_APPOINTNMENT);
		transaction.add(R.id.main_framelyContiner, fragmentAppBooks,
				MyGlobal.FRAGMENT_APPBOOKS);
		transaction.add(R.id.main_framelyContiner, fragmentExGrade,
				MyGlobal.FRAGMENT_EXGRADE);
		transaction.add(R.id.main_framelyContiner, fragmentCourseGrade,
				MyGlobal.FRAGMENT_COURSEGRADE);

		// All seven stay added to the container with only the notice one visible; hidden fragments
		// keep their views and state.
		transaction.show(fragmentNotice)
				.hide(fragmentPersonalInfo)
				.hide(fragmentExProjects)
				.hide(fragmentAppointment)
				.hide(fragmentAppBooks)
				.hide(fragmentExGrade)
				.hide(fragmentCourseGrade);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		
		// Back is ignored while the menu is open, because super.onBackPressed is never called.
		if(!slidingMenu.isMenuShowing()) {
			if (isQuit) {
				finish();
			} else {
				// The first press sets the flag, and a one-shot timer clears it after 2000 ms.
				// Presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s only show the toast
				// twice.
				isQuit = true;
				Toast.makeText(Activity_Main.this, "再按一下退出预约系统", Toast.LENGTH_SHORT).show();
		
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
		
					@Override
					public void run() {
						isQuit = false;
						timer.cancel();
					}
				}, 2000);
			}
		}
	}

}
