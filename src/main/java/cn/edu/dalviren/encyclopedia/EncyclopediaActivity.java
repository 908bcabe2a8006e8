/*
 * Hosts the menu fragments and adds the catalog only on a fresh start, since after recreation the
 * fragment manager restores the retained fragments itself.
 */
package cn.edu.dalviren.encyclopedia;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.edu.dalviren.R;

public class EncyclopediaActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.encyc_activity_main);

		if (savedInstanceState == null) {
			this.getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new EnCatalogFragment())
					.commit();
		}
	}

	/**
	 * Back handler: pops one submenu level, or finishes when the root catalog is showing.
	 */
	public void doclick(View v) {
		if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

}
