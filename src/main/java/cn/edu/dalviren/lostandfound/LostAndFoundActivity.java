/*
 * Hosts the lost-and-found screens in container_fg and starts with SearchFragment.
 */
package cn.edu.dalviren.lostandfound;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.edu.dalviren.R;

public class LostAndFoundActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostandfound_activity);

		// After recreation the fragment manager restores the existing fragment, so adding another
		// only on a fresh start avoids a duplicate.
		if (savedInstanceState == null)
		getSupportFragmentManager().beginTransaction().replace(R.id.container_fg, new SearchFragment()).commit();
	}
	
}
