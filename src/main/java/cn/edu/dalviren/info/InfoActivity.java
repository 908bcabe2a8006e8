/*
 * Hosts the info screens: the catalogue is the root fragment, and further menus and title lists
 * stack above it in fragment_container.
 */
package cn.edu.dalviren.info;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.edu.dalviren.R;

public class InfoActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity_main);
		// On recreation the fragment manager restores the existing fragments, so the catalogue is
		// added only on a fresh start.
		if (savedInstanceState == null)
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new InfoCatalogFragment()).commit();
	}

	/**
	 * Back button handler: pops one level, or closes the screen when the back stack is empty.
	 */
	public void doclick(View view) {
		if(getSupportFragmentManager().getBackStackEntryCount()<1){
			finish();
		}else{
			getSupportFragmentManager().popBackStack();
		}
	}
}
