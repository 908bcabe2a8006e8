// The project's replacement for the vendored XListView widget: its pull-to-refresh header.
package cn.edu.dalviren.common.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.dalviren.R;

/**
 * XListView的头部：外层高度随下拉而变化（0为隐藏），内容固定高度贴底显示。
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final View container;
	private final View content;
	private final ImageView arrow;
	private final ProgressBar progressBar;
	private final TextView hint;
	private final TextView time;
	private int state = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		container = LayoutInflater.from(context).inflate(R.layout.fzu_view_xlistview_header, this, false);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		content = findViewById(R.id.xlistview_header_content);
		arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		time = (TextView) findViewById(R.id.xlistview_header_time);
	}

	public void setState(int newState) {
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {
			arrow.animate().cancel();
			arrow.setRotation(0);
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			hint.setText(R.string.xlistview_header_hint_loading);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			// 箭头向上表示松手即可刷新
			arrow.animate().rotation(newState == STATE_READY ? 180 : 0).setDuration(180);
			hint.setText(newState == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		state = newState;
	}

	public int getState() {
		return state;
	}

	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	public int getVisibleHeight() {
		return container.getLayoutParams().height;
	}

	/** 完整显示头部内容所需的高度，超过它松手即刷新 */
	public int getContentHeight() {
		return content.getLayoutParams().height;
	}

	public void setContentVisible(boolean visible) {
		content.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTime(String text) {
		time.setText(text);
	}
}
