/*
 * Shows a weekly class timetable in two forms: a grid of coloured course blocks and a pager of
 * seven per-day lists. It downloads the timetable when no usable local copy exists. onCreate
 * builds the views, then either reads the stored table at once or runs the login filter, which
 * starts the study-week and timetable downloads. Their listeners save the results to preferences
 * and the database, then call loadData. loadData fills both forms for one study week, and
 * getCurStudyWeek works out that week from term values kept in the "userinfo" preferences. A
 * button flips between the two forms with a two-stage 3D rotation.
 */
package cn.edu.dalviren.kebiao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.StringPickerDialog;
import cn.edu.dalviren.common.login.FzuLoginFilter;
import cn.edu.dalviren.common.login.impl.JwchLoginCtrl;
import cn.edu.dalviren.common.view.adapter.FzuPagerAdapter;
import cn.edu.dalviren.common.view.animation.Rotate3dAnimation;
import cn.edu.dalviren.common.view.xlistview.XListView;
import cn.edu.dalviren.kebiao.ctrl.KbDBHelper;
import cn.edu.dalviren.kebiao.ctrl.KebiaoCtrl;
import cn.edu.dalviren.kebiao.ctrl.StudyWeekCtrl;
import cn.edu.dalviren.kebiao.entity.KebiaoEntity;
import cn.edu.dalviren.kebiao.entity.KebiaoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * currIndex is today's weekday at start and the selected page afterwards; the three parallel lists
 * below are indexed by weekday, 0 for Monday through 6 for Sunday.
 */
public class MainActivity extends Activity {

	/**
	 * Picker labels for weeks 1 to 23; a chosen label is parsed back into the week number, while
	 * getCurStudyWeek never returns more than 22.
	 */
	public static final String[] studyWeekLabels = { "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23" };

	public static final String[] weekLabels = { "一", "二", "三", "四", "五", "六", "日" };

	/**
	 * Gap in pixels left on each side of a course block so neighbouring blocks do not touch; a
	 * value of 2 shrinks each block by 4 pixels in width and in height.
	 */
	private int breaker;
	private ViewGroup playSwitchLayout;
	private Button week_bt;

	private KebiaoCtrl kbctrl;
	private StudyWeekCtrl swctrl;

	private ViewPager mPager;// 页卡内容

	private List<View> listViews; // Tab页面列表
	private TextView study_week_tv;
	private final int pageNum = 7;

	private int currIndex; // 当前页卡编号

	private ImageView cursor;// 动画图片
	private TextView[] tab = new TextView[pageNum];
	private int bmpW;// 动画图片宽度
	private int offset = 0;// 动画图片偏移量
	private int screenW;// 屏幕宽度
	private int perw, perh, leftw;// 表格的单位宽、高、左边序号的距离
	/**
	 * Starts true and is toggled by SwapViews only after the first half of a flip ends, so doclick
	 * chooses the direction from the state before any flip in progress.
	 */
	private boolean flag = true;// 翻转标志位

	/**
	 * datas.get(i) is the very list handed to adapters.get(i), so loadData edits it in place and
	 * then notifies that adapter.
	 */
	private List<KbSimpleAdapter> adapters = new ArrayList<KbSimpleAdapter>();
	private List<ArrayList<HashMap<String, String>>> datas = new ArrayList<ArrayList<HashMap<String, String>>>();
	private List<XListView> listviews = new ArrayList<XListView>();
	/**
	 * Backgrounds for course blocks, used in turn; loadData wraps the index modulo 9, so a tenth
	 * block reuses the first drawable.
	 */
	private int color[] = { R.drawable.kb_block_shape1,
			R.drawable.kb_block_shape2, R.drawable.kb_block_shape3,
			R.drawable.kb_block_shape4, R.drawable.kb_block_shape5,
			R.drawable.kb_block_shape6, R.drawable.kb_block_shape7,
			R.drawable.kb_block_shape8, R.drawable.kb_block_shape9 };

	public MainActivity() {
		super();
		kbctrl = new KebiaoCtrl();
		swctrl = new StudyWeekCtrl();
		breaker = 2;
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 2 gives Monday 0
		// through Saturday 5 and Sunday -1; initViews moves -1 to 6.
		currIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kb_activity_main);

		initViews();// 初始化所有控件（包括课程表）

		// Registered before any load starts, so a download started further down always reports to
		// this listener.
		kbctrl.setKebiaoListener(new KebiaoCtrl.KebiaoListener() {
			@Override
			public void onKebiaoLoaded(boolean flag, KebiaoEntity entity,
					String msg) {

				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT)
						.show();

				// On success the cached table is marked as belonging to the logged-in user, which
				// lets the check in onCreate tell later whether the stored table matches whoever
				// is logged in.
				if (flag) {
					SharedPreferences userInfo = getSharedPreferences(
							"userinfo", 0);
					if (userInfo != null) {
						userInfo.edit()
								.putString(
										"kb_belong",
										JwchLoginCtrl.getSharedLoginCtrl()
												.getUsername()).commit();
					}
					// The database is replaced before loadData, because loadData reads the week's
					// grid back from KbDBHelper, not from the entity.
					KbDBHelper.refreshDB(entity.getList());

					loadData(getCurStudyWeek());

					if (currIndex < 0)
						currIndex = 6;
					mPager.setCurrentItem(currIndex);
				}
			}
		});

		// Saves the term start date, the study week on that date and the term name;
		// getCurStudyWeek uses them only when all three are set and week is non-zero.
		swctrl.setStudyWeekListener(new StudyWeekCtrl.StudyWeekListener() {

			@Override
			public void onStudyWeekLoaded(String term, String date, int week) {

				SharedPreferences settings = getSharedPreferences("userinfo", 0);
				SharedPreferences.Editor editor = settings.edit();

				editor.putString("date", date).commit();
				editor.putInt("week", week).commit();
				editor.putString("term", term).commit();
			}
		});

		// 首先判断是不是需要加载
		SharedPreferences userInfo = getSharedPreferences("userinfo", 0);
		String kb_belong = "none";

		if (userInfo != null) {
			kb_belong = userInfo.getString("kb_belong", "none");
		}

		// The stored table is reused when it exists and either nobody is logged in or it was
		// downloaded for the current user; otherwise a login is required, and a failed or refused
		// login closes the screen.
		if (KbDBHelper.tabIsExist()
				&& (!JwchLoginCtrl.getSharedLoginCtrl().isLogin() || kb_belong
						.equals(JwchLoginCtrl.getSharedLoginCtrl()
								.getUsername()))) {
			loadData(getCurStudyWeek());
		} else {
			JwchLoginCtrl.getSharedLoginCtrl().loginFilter(this,
					new FzuLoginFilter.FzuLoginFilterListener() {

						@Override
						public void filterResult(boolean flag, String msg) {
							if (flag) {
								Toast.makeText(MainActivity.this, "正在下载课程表...",
										Toast.LENGTH_SHORT).show();

								// Both loads run asynchronously and report through the listeners
								// registered above.
								swctrl.loadCurStudyWeek();// 加载当前学期的开始时间
								kbctrl.loadData();// 异步加载数据

							} else {

								Toast.makeText(MainActivity.this, msg,
										Toast.LENGTH_SHORT).show();
								finish();
							}
						}
					});
		}

	}

	private void initViews() {

		playSwitchLayout = (ViewGroup) findViewById(R.id.play_switch_layout);
		week_bt = (Button) findViewById(R.id.kb_week_bt);
		study_week_tv = (TextView) findViewById(R.id.kb_study_week_tv);

		// 当前日期，(java从周日开始）
		if (currIndex < 0) {
			currIndex = 6;// 将周日换到最后页
		}

		// Order matters: tabBarAdjust in initImageView reads tab, and initViewPager creates the
		// seven lists that loadData later fills.
		initTextView();
		initImageView();
		initViewPager();

		addTable();// 添加课程表！
	}

	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.kb_youbiao).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// Centres the cursor bitmap inside one seventh of the screen; with screenW 720 and bmpW 60
		// a slot is 102 pixels and offset is 21.
		offset = (screenW / 7 - bmpW) / 2;

		// Here position equals currIndex, so the animation starts and ends at the same x and only
		// places the cursor under today's tab.
		tabBarAdjust(currIndex);
	}

	private void initTextView() {
		tab[0] = (TextView) findViewById(R.id.text1);
		tab[1] = (TextView) findViewById(R.id.text2);
		tab[2] = (TextView) findViewById(R.id.text3);
		tab[3] = (TextView) findViewById(R.id.text4);
		tab[4] = (TextView) findViewById(R.id.text5);
		tab[5] = (TextView) findViewById(R.id.text6);
		tab[6] = (TextView) findViewById(R.id.text7);

		// Highlights today's tab before any page change happens.
		tab[currIndex].setTextColor(Color.WHITE);

		for (int i = 0; i < tab.length; i++) {
			tab[i].setOnClickListener(new MyOnClickListener(i));
		}
	}

	@SuppressLint("InflateParams")
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);

		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.kb_listlay, null));
		listViews.add(mInflater.inflate(R.layout.kb_listlay, null));
		listViews.add(mInflater.inflate(R.layout.kb_listlay, null));
		listViews.add(mInflater.inflate(R.layout.kb_listlay, null));
		listViews.add(mInflater.inflate(R.layout.kb_listlay, null));
		listViews.add(mInflater.inflate(R.layout.kb_listlay, null));
		listViews.add(mInflater.inflate(R.layout.kb_listlay, null));

		mPager.setAdapter(new FzuPagerAdapter(listViews));

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				tabBarAdjust(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mPager.setCurrentItem(currIndex);

		// Each page gets an XListView with pull refresh and load-more turned off and an empty
		// backing list; adapter, list and view are appended in page order, so index i is the same
		// weekday in all three lists.
		for (int i = 0; i < listViews.size(); i++) {

			// Copied into a final local so each click listener reads the list of its own page.
			final int listIndex = i;
			XListView listView = (XListView) listViews.get(i).findViewById(
					R.id.kb_listView);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);

			ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
			KbSimpleAdapter adapter = new KbSimpleAdapter(this, listItem,
					R.layout.kb_listitem, new String[] { "jie", "kcmc", "room",
							"krls" }, new int[] { R.id.kb_jie, R.id.kb_kcmc,
							R.id.kb_room, R.id.kb_krls });
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					List<HashMap<String, String>> data = datas.get(listIndex);
					Map<String, String> mark = data.get(position - 1);

					showDetail(mark);
				}
			});

			adapters.add(adapter);
			datas.add(listItem);
			listviews.add(listView);
		}

	}

	@SuppressLint("InflateParams")
	private void showDetail(Map<String, String> map) {
		String kcmc = (String) map.get("kcmc");

		// Entries for free periods carry an empty course name, so clicking them opens nothing.
		if (!kcmc.equals("")) {
			View layout = getLayoutInflater().inflate(R.layout.kb_detail_dialog, null);
			
			TextView tv = (TextView) layout.findViewById(R.id.kb_detail_kcmc);
			tv.setText("课程名称：" + kcmc);
			
			TextView tv1 = (TextView) layout.findViewById(R.id.kb_detail_krls);
			tv1.setText("任课教师：" + map.get("krls"));
			
			TextView tv2 = (TextView) layout.findViewById(R.id.kb_detail_room);
			tv2.setText("上课地点：" + map.get("room"));
			
			TextView tv3 = (TextView) layout.findViewById(R.id.kb_detail_kind);
			tv3.setText("专业类别：" + map.get("kind"));
			
			TextView tv4 = (TextView) layout.findViewById(R.id.kb_detail_type);
			tv4.setText("选修类型：" + map.get("type"));
			
			TextView tv5 = (TextView) layout.findViewById(R.id.kb_detail_mark);
			tv5.setText("课程学分：" + map.get("mark"));
			
			TextView tv6 = (TextView) layout.findViewById(R.id.kb_detail_testType);
			tv6.setText("考试类别：" + map.get("testType"));
			
			TextView tv7 = (TextView) layout.findViewById(R.id.kb_detail_testDate);
			
			String testDate = map.get("testDate");
			
			// An empty test date shows a placeholder; any other value is parsed as HTML, so markup
			// in the stored string is rendered.
			if(testDate.equals("")){
				tv7.setText("未入录");
			}else{
				tv7.setText(Html.fromHtml(testDate));
			}
			
			Dialog dialog = new Dialog(this, R.style.fzuDialogStyle);
			dialog.setContentView(layout);
			dialog.show();
		}
	}

	/**
	 * Slides the cursor from the slot of currIndex to the slot of position, each slot starting at
	 * screenW * index / 7 plus offset; with 720 and 21, moving from 0 to 2 goes from x 21 to 205 +
	 * 21 = 226.
	 */
	public void tabBarAdjust(int position) {
		Animation animation = new TranslateAnimation(currIndex * screenW / 7
				+ offset, screenW * position / 7 + offset, 0, 0);

		// tab[position] is not highlighted yet, so its colour is the unselected one, and the old
		// tab takes that colour back.
		tab[currIndex].setTextColor(tab[position].getCurrentTextColor());
		currIndex = position;// 保存当前页标号

		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reads currIndex when the slide ends, so if another page was selected meanwhile,
				// the latest tab is the one turned white.
				tab[currIndex].setTextColor(Color.WHITE);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private int getCurStudyWeek() {
		// Stays 1 when any of the three preferences is missing, and then the status text is left
		// unchanged; it is also 1 after a parse failure, which still updates the text.
		int ans = 1;

		SharedPreferences settings = getSharedPreferences("userinfo", 0);
		String date = settings.getString("date", null);
		int week = settings.getInt("week", 0);
		String term = settings.getString("term", null);
		if (date != null && week != 0 && term != null) {

			try {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy年MM月dd日");
				Date start = sdf.parse(date);
				Date end = new Date();

				Calendar calendar = Calendar.getInstance();
				calendar.setFirstDayOfWeek(Calendar.MONDAY);

				calendar.setTime(start);
				// Both dates are moved to the Monday of their own week, with Monday as the first
				// day, so their difference is whole weeks; Math.round absorbs an hour gained or
				// lost to daylight saving.
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				long startweek = calendar.getTimeInMillis();

				calendar.setTime(end);
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				long endweek = calendar.getTimeInMillis();

				// The stored week belongs to the stored date, so the whole weeks between the
				// Mondays of the two dates are added to it, also across a year boundary.
				// Example: a date in week 10 with week 3, and today in week 14, give 7.
				ans = (int) Math.round((endweek - startweek) / (7 * 24 * 3600 * 1000.0)) + week;
				// A stored date lying more weeks ahead of today than the stored week gives a
				// negative result, which becomes 1.
				if (ans < 0)
					ans = 1;
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The weekday shown is the one of currIndex, that is the page selected at this moment.
			study_week_tv.setText("现在是:" + term + " 第" + ans + "周 星期"
					+ weekLabels[currIndex]);
		}

		// Weeks past 22 are capped at 22 after a long toast asking for a timetable update in the
		// new term; the cap also keeps the picker's starting index inside its labels.
		if (ans > 22) {
			Toast.makeText(this,
					String.format("已经第%d周了，请于新学期初更新课表！", ans),
					Toast.LENGTH_LONG).show();
			ans = 22;
		}

		return ans;
	}

	/**
	 * 处理点击事件
	 */
	public void doclick(View view) {

		// Handles three buttons by their id; any other view is ignored.
		switch (view.getId()) {
		case R.id.kb_switchBt:
			Button bt = (Button) view;

			final View view1 = findViewById(R.id.kb_view1);
			final View view2 = findViewById(R.id.kb_view2);

			// With flag true, kb_view2 is hidden and kb_view1 shown once the flip passes its
			// midpoint; with flag false the reverse. The button text changes at once.
			if (flag) {
				bt.setText("单日");
				applyRotation(view2, view1, 0, 90);
			} else {
				bt.setText("整周");
				applyRotation(view1, view2, 0, 90);
			}

			break;
		case R.id.kb_week_bt:

			// Starts at the current week minus one because the labels begin at 1; calling
			// getCurStudyWeek also refreshes the status text.
			StringPickerDialog dialog2 = new StringPickerDialog(this, "选择学周",
					studyWeekLabels, getCurStudyWeek() - 1);

			dialog2.setListener(new StringPickerDialog.StringPickerDialogListener() {

				@Override
				public void onSelect(String data) {
					loadData(Integer.parseInt(data));
				}
			});

			dialog2.show();

			break;

		// Same download as on first start, but a failure only shows a toast and keeps the screen
		// open; a null message is taken as the user cancelling.
		case R.id.kb_reload_bt:
			JwchLoginCtrl.getSharedLoginCtrl().loginFilter(this,
					new FzuLoginFilter.FzuLoginFilterListener() {

						@Override
						public void filterResult(boolean flag, String msg) {
							if (flag) {
								Toast.makeText(MainActivity.this, "正在更新课程表...",
										Toast.LENGTH_SHORT).show();

								swctrl.loadCurStudyWeek();// 加载当前学期的开始时间
								kbctrl.loadData();// 异步加载数据

							} else {
								if (msg != null)
									Toast.makeText(MainActivity.this,
											msg + "\n更新失败！", Toast.LENGTH_SHORT)
											.show();
								else
									Toast.makeText(MainActivity.this,
											"用户取消更新\n更新失败！", Toast.LENGTH_SHORT)
											.show();
							}
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Selecting a tab only changes the pager page; the page change listener then moves the cursor
	 * and recolours the tabs.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	/**
	 * First half of the flip: turns the container from start to end degrees (0 to 90 in both
	 * calls) about its centre, speeding up, so at the end it is edge-on and the swap cannot be
	 * seen.
	 */
	private void applyRotation(View view1, View view2, float start, float end) {
		// Find the center of the container
		final float centerX = playSwitchLayout.getWidth() / 2.0f;
		final float centerY = playSwitchLayout.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(view1, view2));

		playSwitchLayout.startAnimation(rotation);
	}

	/**
	 * Bridges the two halves by posting a SwapViews to the container when the first rotation ends,
	 * so the swap runs on a later pass of the UI thread instead of inside the animation callback.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final View view1;
		private final View view2;

		private DisplayNextView(View view1, View view2) {
			this.view1 = view1;
			this.view2 = view2;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			playSwitchLayout.post(new SwapViews(view1, view2));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final View view1;
		private final View view2;

		public SwapViews(View view1, View view2) {
			this.view1 = view1;
			this.view2 = view2;
		}

		/**
		 * Second half: hides view1, shows view2 and turns the container from 270 to 360 degrees
		 * while slowing down, so it ends facing forward again.
		 */
		public void run() {

			flag = !flag;// 变换标志位

			final View view = this.view2;

			final float centerX = view.getWidth() / 2.0f;
			final float centerY = view.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// A view that has not been laid out reports zero width or height, so it is measured
			// with unspecified specs to get a usable centre; both centres come from view2, though
			// the rotation runs on playSwitchLayout.
			if (centerX == 0 || centerY == 0) {
				view.measure(0, 0);
				final float centerX2 = view.getMeasuredWidth() / 2.0f;
				final float centerY2 = view.getMeasuredHeight() / 2.0f;

				this.view1.setVisibility(View.INVISIBLE);
				view.setVisibility(View.VISIBLE);
				rotation = new Rotate3dAnimation(270, 360, centerX2, centerY2,
						310.0f, false);
			} else {
				this.view1.setVisibility(View.INVISIBLE);
				view.setVisibility(View.VISIBLE);
				rotation = new Rotate3dAnimation(270, 360, centerX, centerY,
						310.0f, false);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			playSwitchLayout.startAnimation(rotation);
		}
	}

	/**
	 * Builds the static grid behind the course blocks. loadData places blocks with the same perw,
	 * perh and leftw, so any change to these sizes must hold for both.
	 */
	private void addTable() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// For example, a 720 by 1280 screen at density 2 gives leftw 40, perw 680 / 7 = 97 and
		// perh (1280 - 80) / 8 = 150.
		int height = dm.heightPixels - dip2px(40);

		perh = height / 8;
		leftw = dip2px(20);
		perw = (int) (width - leftw) / 7;

		TableLayout table = (TableLayout) findViewById(R.id.kb_table);

		TableLayout.LayoutParams pp = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		pp.weight = 1;

		// 加入十一行七列的表格
		for (int i = 0; i < 11; i++) {
			// 11 period rows of 7 weekday cells each; since a row is an eighth of the height, the
			// 11 rows are taller than the space left on screen.
			TableRow tablerow = new TableRow(this);
			for (int j = 0; j < 7; j++) {
				TextView testview = new TextView(this);
				testview.setBackgroundResource(R.drawable.kb_table_cell);
				testview.setHeight(perh);
				testview.setWidth(perw);
				tablerow.addView(testview);
			}

			table.addView(tablerow, pp);
		}

		// 加入横向的条!
		LinearLayout titlebar = (LinearLayout) findViewById(R.id.kb_table_titlebar);
		titlebar.setPadding(leftw, 0, 0, 0);
		// The title bar is exactly as tall as the cursor bitmap.
		titlebar.getLayoutParams().height = BitmapFactory.decodeResource(
				getResources(), R.drawable.kb_youbiao).getHeight();

		// 加入左侧序列条目
		LinearLayout layout = (LinearLayout) findViewById(R.id.kb_table_left);
		// Numbers periods 1 to 11, each cell as tall as a grid row so numbers line up with rows.
		for (int i = 1; i <= 11; i++) {
			TextView testview = new TextView(this);
			testview.setHeight(perh);
			testview.setWidth(leftw);
			testview.setGravity(Gravity.CENTER);
			testview.setTextColor(Color.rgb(0, 0xaa, 0));
			testview.setBackgroundResource(R.drawable.kb_table_cell);
			testview.setText(String.valueOf(i));
			layout.addView(testview);
		}
	}

	// convert px to dip
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	// convert dip to px
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: at density 1.5, 40 dp gives 60.5, stored as 60.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Fills both forms for study week zid. It walks each day's 11 periods from
	 * KbDBHelper.queryAll2. Runs of consecutive periods with the same course name, teacher and
	 * room are merged into one list entry and one coloured block. Each free period becomes an
	 * entry of its own with an empty course name. The seven lists must already exist, so
	 * initViewPager has to run first.
	 */
	private void loadData(int zid) {
		week_bt.setText("第" + zid + "周");

		AbsoluteLayout abl = (AbsoluteLayout) findViewById(R.id.kb_absoluteLayout);
		// Blocks of the previous week are removed before new ones are placed.
		abl.removeAllViews();

		KebiaoItem[][] array = KbDBHelper.queryAll2(zid);// 获取某一周的课程表！
		KebiaoItem model = null;
		KebiaoItem old;
		HashMap<String, String> map;
		// Carries on across days within one call and restarts at 0 on each call, so a given week
		// always gets the same colours.
		int colorIndex = 0;

		for (int week = 1; week <= 7; week++) {
			datas.get(week - 1).clear();

			// 初始化...
			old = array[week - 1][0];

			// old is the first period of the open run and model the period compared with it; a
			// free period is never merged with the next one.
			for (int jid = 2; jid <= 11; jid++) {
				model = array[week - 1][jid - 1];// 当前节的课程

				if (old.getKcmc().equals("")
						|| !(old.getKcmc().equals(model.getKcmc())
								&& old.getKrls().equals(model.getKrls()) && old
								.getRoom().equals(model.getRoom()))) {// 如果打破了（不满足）

					map = new HashMap<String, String>();
					// If old is period 3 and model.getJid() is 5, then 3 < 4 gives the label
					// "03-04"; a run of one period gives just "03".
					if (old.getJid() < model.getJid() - 1) {
						map.put("jie", String.format("%02d-%02d",
								old.getJid(), jid - 1));
					} else {
						map.put("jie", String.format("%02d", old.getJid()));
					}

					map.put("kcmc", old.getKcmc());
					map.put("krls", old.getKrls());
					map.put("room", old.getRoom());
					map.put("type", old.getType());
					map.put("kind", old.getKind());
					map.put("testType", old.getTestType());
					map.put("testDate", old.getTestDate());
					map.put("mark", old.getMark());

					datas.get(week - 1).add(map);

					if (!old.getKcmc().equals("")) {
						TextView testview = new TextView(this);
						// Height spans jid - old.getJid() periods, e.g. periods 3 to 4 give 2 *
						// perh - 4 with breaker 2; x is the day's column after the number column,
						// y the top of old's period, both inset by breaker.
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								perw - breaker * 2, perh
										* (jid - old.getJid()) - breaker * 2,
								perw * (week - 1) + leftw + breaker,
								perh * (old.getJid() - 1) + breaker);
						testview.setLayoutParams(params);
						testview.setText(old.getKcmc() + "@" + old.getRoom());
						testview.setGravity(Gravity.CENTER);
						testview.setTextColor(0xffffffff);

						// Held in a final local so this block's click shows its own entry and not
						// a later map.
						final Map<String, String> markmap = map;
						testview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showDetail(markmap);
							}
						});

						testview.setBackgroundResource(color[colorIndex++]);
						colorIndex %= color.length;

						abl.addView(testview);
					}

					// The period that broke the run starts the next run.
					old = model;
				}
			}

			// 最后一段课程包含到当天最后一节
			map = new HashMap<String, String>();
			// After the loop model is the day's last period and the run still open in old reaches
			// it, so this closing entry and its block count model.getJid() + 1 - old.getJid()
			// periods.
			if (old.getJid() < model.getJid()) {
				map.put("jie",
						String.format("%02d-%02d", old.getJid(), model.getJid()));
			} else {
				map.put("jie", String.format("%02d", old.getJid()));
			}

			map.put("kcmc", old.getKcmc());
			map.put("krls", old.getKrls());
			map.put("room", old.getRoom());
			map.put("type", old.getType());
			map.put("kind", old.getKind());
			map.put("testType", old.getTestType());
			map.put("testDate", old.getTestDate());
			map.put("mark", old.getMark());

			if (!old.getKcmc().equals("")) {
				TextView testview = new TextView(this);
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						perw - breaker * 2, perh * (model.getJid() + 1 - old.getJid()) - breaker
								* 2, perw * (week - 1) + leftw + breaker,
								perh * (old.getJid() - 1) + breaker);
				testview.setLayoutParams(params);
				testview.setText(old.getKcmc() + "@" + old.getRoom());
				testview.setGravity(Gravity.CENTER);
				testview.setTextColor(0xffffffff);

				final Map<String, String> markmap = map;
				testview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDetail(markmap);
					}
				});

				testview.setBackgroundResource(color[colorIndex++]);
				colorIndex %= color.length;

				abl.addView(testview);
			}

			// The closing entry is added last so the list stays in period order; notifying then
			// redraws that day's page.
			datas.get(week - 1).add(map);
			adapters.get(week - 1).notifyDataSetChanged();
		}
	}
}
