/*
 * Hosts the home screen: a two-page ViewPager of menu fragments with a row of dot indicators under
 * it, plus a login prompt when the account changes and a double-press back exit. onCreate builds
 * the pager first, then one dot per page, then starts the entry animations. The dots depend on the
 * pager's fragment list, so that order must hold. Page changes call changeDots, which reads the
 * pager's current item to repaint every dot, and back presses share touchTime so that only a quick
 * second press closes the activity.
 */
package cn.edu.dalviren;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.edu.dalviren.common.dialog.LoginDialog;
import cn.edu.dalviren.common.login.impl.SwmsLoginCtrl;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity{
	private ViewPager viewPager;// 用来放置界面切换
	private List<Fragment> fragmentList = new ArrayList<Fragment>();// 用来存放frgament
	private List<ImageView> dotList = new ArrayList<ImageView>();// 用来显示幻灯片动态小图标

	/**
	 * Window in milliseconds within which a second back press counts as an exit.
	 */
	private long waitTime = 2000;
	/**
	 * Time of the last back press that showed the hint. It starts at 0, so the first press always
	 * shows the hint.
	 */
	private long touchTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fzu_activity_main);
		initViewPager();// 初始化ViewPager
		initDots();
		startAnim();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents carrying changeAccount=true open the login dialog; other new intents are
		// ignored here. If the user dismisses the dialog while the shared login controller is
		// still not logged in, the activity finishes.
		if(intent.getBooleanExtra("changeAccount", false)){
			final LoginDialog dialog = new LoginDialog(MainActivity.this, "输入学工帐号密码", SwmsLoginCtrl.getSharedLoginCtrl());
    		dialog.setListener(new LoginDialog.LoginListener() {
				
				@Override
				public void loginSuccess() {
					SwmsLoginCtrl.getSharedLoginCtrl().storeLoginInfo(MainActivity.this);
				}
			});
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!SwmsLoginCtrl.getSharedLoginCtrl().isLogin()){
						MainActivity.this.finish();
					}
				}
			});
    		dialog.show();
    		dialog.setUsername(SwmsLoginCtrl.getSharedLoginCtrl().getUsername());
    		dialog.setPassword(SwmsLoginCtrl.getSharedLoginCtrl().getPassword());
		}
	}


	private void startAnim(){
		findViewById(R.id.viewpager).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fzu_menu_contain_anim));
		findViewById(R.id.fzu_title_container).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fzu_title_contain_anim));
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);// 获取ViewPager
		// 将幻灯片页面添加到到滚动界面上
		fragmentList.add(new MainFragment1());
		fragmentList.add(new MainFragment2());
		// 设置显示内容
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
					@Override
					public int getCount() {
						return fragmentList.size();
					}

					@Override
					public Fragment getItem(int arg0) {
						// The adapter hands out the same fragment instances held in fragmentList,
						// indexed by page position 0 or 1.
						return fragmentList.get(arg0);
					}
				});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				changeDots();// 一旦当前显示的界面切换时，就改变动态小图标显示的效果
			}
		});

	}

	private void changeDots() {
		// Only the dot whose index equals the pager's current item gets the selected drawable; for
		// example, on page 1, dot 0 is normal and dot 1 is selected.
		for (int i = 0; i < dotList.size(); i++)
			dotList.get(i).setImageDrawable(i == viewPager.getCurrentItem() ? 
				getResources().getDrawable(R.drawable.fzu_dot_selected) : 
				getResources().getDrawable(R.drawable.fzu_dot_normal));
	}

	private void initDots() {
		// Relies on initViewPager having already filled fragmentList; with an empty list no dots
		// are added.
		final int size = fragmentList.size();
		final LinearLayout container = (LinearLayout) findViewById(R.id.dots_container);
		for (int i = 0; i < size; i++) {
			ImageView dotImg = new ImageView(this);
			dotImg.setImageDrawable(getResources().getDrawable(R.drawable.fzu_dot_normal));
			// Each dot is 10 by 10 with a margin of 5 on every side, and LayoutParams sizes here
			// are in pixels.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(10,10);
			lp1.setMargins(5, 5, 5, 5);
			container.addView(dotImg, lp1);

			dotList.add(dotImg);
		}

		// Paints the starting state so the dot for the current item is already selected before any
		// page change.
		changeDots();
	}

	@Override
	public void onBackPressed() {
		long currentTime = System.currentTimeMillis();
		// Example: a press at 10000 ms with touchTime 0 shows the hint and sets touchTime to
		// 10000. A press at 11500 is 1500 ms later, under 2000, so the activity finishes with the
		// custom exit transition.
		if((currentTime - touchTime) >= waitTime) {  
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();  
			touchTime = currentTime;  
		} else {
			finish();
			overridePendingTransition(R.anim.fzu_in, R.anim.fzu_out);
		}  
	}

}
