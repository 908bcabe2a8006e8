/*
 * Hosts the photo screens, starting with the browsing list in the container, which other fragments
 * then replace.
 */
package cn.edu.dalviren.photo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.edu.dalviren.R;

/**
 * 一起拍的Activity，界面由其中的Fragment来管理
 */
public class PhotoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);

		// After recreation the fragment manager restores the fragment it already held, so a new
		// one is added only on first creation.
		if (savedInstanceState == null)
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container_fg, new SearchFragment()).commit();
	}
}
