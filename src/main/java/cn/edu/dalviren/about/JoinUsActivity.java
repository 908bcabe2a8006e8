/*
 * Hosts two fragments in one container and adds the first only on a fresh start. onTitleChanged
 * copies the title that each fragment sets into the layout's own title view. doclick acts as back:
 * it pops the fragment back stack, or finishes the screen when nothing is stacked.
 */
package cn.edu.dalviren.about;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.edu.dalviren.R;

/**
 * 加入我们：先显示JoinUsFragment1（关于我们），其按钮换到JoinUsFragment2（申请表）。
 * 两个Fragment用setTitle设置的标题显示在标题栏中。
 */
public class JoinUsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_joinus);
		// On recreation the fragment manager restores the fragment that was showing, so adding it
		// again would put a duplicate in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.about_joinus_fragment_container, new JoinUsFragment1())
					.commit();
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		TextView tv = (TextView) findViewById(R.id.about_joinus_title);
		if (tv != null) {
			tv.setText(title);
		}
	}

	/**
	 * 返回上一页，在第一页时关闭
	 */
	public void doclick(View v) {
		// A count of 0 means the first page is showing. The second page returns to the first here
		// only if it was added with addToBackStack.
		if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}
}
