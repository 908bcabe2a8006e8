/*
 * Hosts the three tabs of the second-hand section and switches between them from an arc menu.
 * setTabSelection hides the current fragment, adds the chosen one on first use or otherwise asks
 * it to refresh, then shows it in a single transaction. The back key returns to the first tab
 * before leaving the activity.
 */
package cn.edu.dalviren.sec;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.composer.ArcMenu;

public class SecMainActivity extends FragmentActivity {

	private FragmentManager fragmentManager;
	private SecGoodsShowFragment goodsShowFragment=null;
	private SecPersonFragment personFragment=null;
	private SecSellGoodsFragment sellGoodsFragment=null;
	private Fragment fragment_current=null;
	/**
	 * Menu icons in tab order: the item at index i selects tab i in setTabSelection.
	 */
	private int[] menuitem = { R.drawable.sec_secondhand,
			R.drawable.sec_person, R.drawable.sec_release };
	/**
	 * Starts at -1 so that the first call with index 0 is not skipped by the same-tab check.
	 */
	private int fragment_index=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_main_contain);
		fragmentManager=getSupportFragmentManager();
		initArcMenu();
		
		setTabSelection(0);
	}

	private void initArcMenu() {
		ArcMenu arcMenu = (ArcMenu) findViewById(R.id.arcMenu);
		arcMenu.setArc(180, 270);
		for (int i = 0; i < menuitem.length; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(menuitem[i]);
			final int position = i;
			arcMenu.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabSelection(position);
				}
			});
		}
	}

	public void setTabSelection(int index) {
		if(fragment_index != index){
			fragment_index=index;
			FragmentTransaction transaction=fragmentManager.beginTransaction();
			if(fragment_current !=null){
				transaction.hide(fragment_current);
			}
			switch (index) {
			case 0:
				if(goodsShowFragment==null){
					goodsShowFragment=new SecGoodsShowFragment();
					transaction.add(R.id.content, goodsShowFragment);
				}else{
					// Fragments are only hidden, never removed, so reselecting this tab reloads
					// its first page with the current filter.
					goodsShowFragment.refresh();
				}
				fragment_current=goodsShowFragment;
				break;
			case 1:
				if(personFragment==null){
					personFragment=new SecPersonFragment();
					transaction.add(R.id.content, personFragment);
				}else{
					personFragment.refresh();
				}
				fragment_current=personFragment;
				break;
			case 2:
				// The sell tab is not refreshed when it is reselected, so whatever was entered
				// there is kept.
				if(sellGoodsFragment==null){
					sellGoodsFragment=new SecSellGoodsFragment();
					transaction.add(R.id.content, sellGoodsFragment);
				}
				fragment_current=sellGoodsFragment;
				break;
			}
			transaction.show(fragment_current).commit();
		}
	}
	
	@Override
	public void onBackPressed() {
		if(fragment_index==0){
			super.onBackPressed();
		}else{
			setTabSelection(0);
		}
	}
}
