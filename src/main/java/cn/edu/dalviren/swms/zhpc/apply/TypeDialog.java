/*
 * Shows a dialog that lets the user drill down through levels 0 to 5 of scoring types, each level
 * drawn as a grid of named buttons. Opening it requests the top level with plus flag 1. Tapping a
 * non-final item requests its children through TypeCtrl, stores them in markTypeEntities at the
 * next index and posts that index to GetTypeHandler. The handler rebuilds that level's grid and
 * hides every deeper one. Tapping a final item passes its field map to the owning activity and
 * closes the dialog. The progress bar doubles as a busy flag, and taps are ignored while it is
 * visible.
 */
package cn.edu.dalviren.swms.zhpc.apply;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.zhpc.FullGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeDialog extends AlertDialog {
	/**
	 * Receives the chosen type through handleUpdateMarkType and serves as the context for error
	 * toasts.
	 */
	ZHPC_Apply_Activity fatherActivity;

	private LinearLayout[] menuContainerLayouts;
	private FullGridView[] menuGridViews;
	private TextView[] menuTitleTVs;
	private ProgressBar progressBar;

	/**
	 * The deepest level index; the three view arrays are sized MAX_DEEP + 1 = 6, matching the six
	 * slots of markTypeEntities.
	 */
	private final int MAX_DEEP = 5;
	/**
	 * Holds the grid rows for each level, filled in onCreate with data0 to data5 so that index i
	 * is level i. Each row maps field names to string values.
	 */
	private List<List<Map<String, String>>> dataLists = new ArrayList<List<Map<String, String>>>();
	private List<Map<String, String>> data0 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> data1 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> data2 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> data3 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> data4 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> data5 = new ArrayList<Map<String, String>>();

	private TypeCtrl markTypeCtrl;
	/**
	 * Holds the entities returned for each level, indexed like dataLists. A level is written
	 * before its handler message is sent.
	 */
	private TypeEntity[][] markTypeEntities;
	/**
	 * Created with the dialog, so handleMessage runs on the thread that constructed this
	 * TypeDialog.
	 */
	private Handler myHandler = new GetTypeHandler();

	public TypeDialog(Context context, int theme, ZHPC_Apply_Activity fatherActivity) {
		super(context, theme);
		this.markTypeCtrl = new TypeCtrl();
		// Only the outer array is allocated here, and each level stays null until its reply
		// arrives.
		markTypeEntities = new TypeEntity[6][];
		this.fatherActivity = fatherActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.swms_zhpc_marktype_dialog);

		progressBar = (ProgressBar) findViewById(R.id.swms_zhpc_marketype_progressbar);

		menuContainerLayouts = new LinearLayout[MAX_DEEP + 1];
		menuContainerLayouts[0] = (LinearLayout) findViewById(R.id.swms_zhpc_marketype_l0);
		menuContainerLayouts[1] = (LinearLayout) findViewById(R.id.swms_zhpc_marketype_l1);
		menuContainerLayouts[2] = (LinearLayout) findViewById(R.id.swms_zhpc_marketype_l2);
		menuContainerLayouts[3] = (LinearLayout) findViewById(R.id.swms_zhpc_marketype_l3);
		menuContainerLayouts[4] = (LinearLayout) findViewById(R.id.swms_zhpc_marketype_l4);
		menuContainerLayouts[5] = (LinearLayout) findViewById(R.id.swms_zhpc_marketype_l5);

		menuGridViews = new FullGridView[MAX_DEEP + 1];
		menuGridViews[0] = (FullGridView) findViewById(R.id.swms_zhpc_marketype_0);
		menuGridViews[1] = (FullGridView) findViewById(R.id.swms_zhpc_marketype_1);
		menuGridViews[2] = (FullGridView) findViewById(R.id.swms_zhpc_marketype_2);
		menuGridViews[3] = (FullGridView) findViewById(R.id.swms_zhpc_marketype_3);
		menuGridViews[4] = (FullGridView) findViewById(R.id.swms_zhpc_marketype_4);
		menuGridViews[5] = (FullGridView) findViewById(R.id.swms_zhpc_marketype_5);

		menuTitleTVs = new TextView[MAX_DEEP + 1];
		menuTitleTVs[0] = (TextView) findViewById(R.id.swms_zhpc_marketype_title0);
		menuTitleTVs[1] = (TextView) findViewById(R.id.swms_zhpc_marketype_title1);
		menuTitleTVs[2] = (TextView) findViewById(R.id.swms_zhpc_marketype_title2);
		menuTitleTVs[3] = (TextView) findViewById(R.id.swms_zhpc_marketype_title3);
		menuTitleTVs[4] = (TextView) findViewById(R.id.swms_zhpc_marketype_title4);
		menuTitleTVs[5] = (TextView) findViewById(R.id.swms_zhpc_marketype_title5);

		// Only the first two titles are fixed; deeper titles are set from the tapped item's name.
		menuTitleTVs[0].setText("请选择评分类型级别");
		menuTitleTVs[1].setText("请选择评分类型");

		// The order matters because getTypeButtons indexes dataLists by level.
		dataLists.add(data0);
		dataLists.add(data1);
		dataLists.add(data2);
		dataLists.add(data3);
		dataLists.add(data4);
		dataLists.add(data5);

		// The first request starts only after the views exist, since its callback touches
		// progressBar.
		this.initFirstTypeBtn();
	}

	public void initFirstTypeBtn() {
		// While the progress bar is visible, grid taps are blocked until the reply arrives.
		progressBar.setVisibility(View.VISIBLE);
		this.markTypeCtrl.getEvaluationTypeFirstTime(1, new TypeCtrl.GetEvaluationTypeListener() {

			@Override
			public void onGetTypeResult(boolean result, TypeEntity[] entities, String message) {
				progressBar.setVisibility(View.INVISIBLE);
				if (!result) {
					Toast.makeText(fatherActivity, message, Toast.LENGTH_LONG).show();
				} else {
					// The entities are stored before the message is sent, so the handler finds
					// level 0 ready.
					markTypeEntities[0] = entities;
					myHandler.sendEmptyMessage(0);
				}
			}

		});
	}

	/**
	 * Rebuilds the grid for level deep from markTypeEntities[deep]. deep must be 0 to 5, and that
	 * slot must already hold the level's entities. Every value is stored as a string, so flags
	 * read back as true/false text and numbers are parsed again on tap.
	 */
	public void getTypeButtons(final int deep) {
		// Cleared so that a reloaded level does not keep the rows of an earlier pick.
		dataLists.get(deep).clear();
		System.out.println(deep);
		for (int i = 0; i < markTypeEntities[deep].length; i++) {
			final Map<String, String> map = new HashMap<String, String>();
			map.put("id", markTypeEntities[deep][i].getId());
			map.put("isOrg", String.valueOf(markTypeEntities[deep][i].isOrg()));
			map.put("plusOrMinus", String.valueOf(markTypeEntities[deep][i].getPlusOrMinus()));
			map.put("name", markTypeEntities[deep][i].getName());
			map.put("fullName", markTypeEntities[deep][i].getFullName());
			map.put("minScore", String.valueOf(markTypeEntities[deep][i].getMinScore()));
			map.put("maxScore", String.valueOf(markTypeEntities[deep][i].getMaxScore()));
			map.put("remark", markTypeEntities[deep][i].getRemark());
			map.put("isFinal", String.valueOf(markTypeEntities[deep][i].isFinal()));
			dataLists.get(deep).add(map);
		}
		// Each button shows only the name field; the other map entries are there for the tap
		// handler.
		final SimpleAdapter adapter = new SimpleAdapter(getContext(), dataLists.get(deep),
				R.layout.swms_zhpc_marktype_item, new String[] { "name" },
				new int[] { R.id.swms_zhpc_gridview_name_tv });
		menuGridViews[deep].setAdapter(adapter);

		menuGridViews[deep].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// A visible progress bar means a request is pending, so the tap is ignored.
				if (!(progressBar.getVisibility() == View.VISIBLE)) {
					// isFinal was stored with String.valueOf, so a final type reads exactly true.
					if (dataLists.get(deep).get(pos).get("isFinal").equals("true")) {
						fatherActivity.handleUpdateMarkType(dataLists.get(deep).get(pos));
						dismiss();
					} else {
						// A tap at level 0 leaves title 1 at its fixed text, and at deep 5 there
						// is no deeper title. For example, tapping an item named X at level 2 sets
						// title 3 to 请选择X.
						if (deep != 0 && deep < MAX_DEEP) {
							menuTitleTVs[deep + 1].setText("请选择" + dataLists.get(deep).get(pos).get("name"));
						}
						progressBar.setVisibility(View.VISIBLE);
						// Children are requested with the tapped item's own plus/minus flag, id,
						// full name and organisation flag, each parsed back from its string form.
						markTypeCtrl.getEvaluationTypeOtherTime(
								Integer.parseInt(dataLists.get(deep).get(pos).get("plusOrMinus")),
								dataLists.get(deep).get(pos).get("id"), dataLists.get(deep).get(pos).get("fullName"),
								Boolean.parseBoolean(dataLists.get(deep).get(pos).get("isOrg")),
								new TypeCtrl.GetEvaluationTypeListener() {

									@Override
									public void onGetTypeResult(boolean result, TypeEntity[] entities,
											String message) {
										progressBar.setVisibility(View.INVISIBLE);
										if (!result) {
											Toast.makeText(fatherActivity, message, Toast.LENGTH_LONG).show();
										} else {
											// At deep 5 nothing is stored, and message 6 matches
											// no handler case, so no grid changes.
											if (deep < MAX_DEEP) {
												markTypeEntities[deep + 1] = entities;
											}
											// Posting through the handler makes getTypeButtons run
											// on the handler's thread.
											myHandler.sendEmptyMessage(deep + 1);
										}
									}
								});
					}
				}
			}

		});

		// This level is shown, and every deeper adapter is cleared and its container hidden, so a
		// new pick at a shallow level removes grids left from an earlier path. For deep 1, levels
		// 2 to 5 are emptied and hidden.
		menuContainerLayouts[deep].setVisibility(View.VISIBLE);
		for (int i = deep + 1; i <= MAX_DEEP; i++) {
			menuGridViews[i].setAdapter(null);
			menuContainerLayouts[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Maps message what values 0 to 5 onto getTypeButtons for that level; any other value is
	 * ignored.
	 */
	public class GetTypeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getTypeButtons(0);
				break;
			case 1:
				getTypeButtons(1);
				break;
			case 2:
				getTypeButtons(2);
				break;
			case 3:
				getTypeButtons(3);
				break;
			case 4:
				getTypeButtons(4);
				break;
			case 5:
				getTypeButtons(5);
				break;

			}
		}
	}
}
