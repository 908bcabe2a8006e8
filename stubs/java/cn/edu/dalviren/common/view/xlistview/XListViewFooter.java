// The project's replacement for the vendored XListView widget: its load-more footer.
package cn.edu.dalviren.common.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.dalviren.R;

/**
 * XListView的底部"查看更多"：上拉时底边距增大，加载时显示进度条；禁用加载时整个隐藏（高度为0）。
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_LOADING = 2;

	private final View content;
	private final View progressBar;
	private final TextView hint;
	private int state = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.fzu_view_xlistview_footer, this);
		content = findViewById(R.id.xlistview_footer_content);
		progressBar = findViewById(R.id.xlistview_footer_progressbar);
		hint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int newState) {
		state = newState;
		progressBar.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		hint.setVisibility(newState == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		hint.setText(newState == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	public int getState() {
		return state;
	}

	public void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) content.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		content.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) content.getLayoutParams()).bottomMargin;
	}

	public void show() {
		content.setVisibility(View.VISIBLE);
	}

	public void hide() {
		setBottomMargin(0);
		content.setVisibility(View.GONE);
	}

	public View getContent() {
		return content;
	}
}
