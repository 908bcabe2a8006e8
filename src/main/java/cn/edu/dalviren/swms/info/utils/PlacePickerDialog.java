/*
 * Full-screen dialog with three wheels for province, city and county, filled from the place-list
 * request at levels "1", "2" and "3". Loading is chained: onCreate loads the provinces, a province
 * change loads that province's cities, and a city change loads its counties. Each level's entity
 * is replaced on every successful load, and the wheels index into it by position. Confirming joins
 * the selected names and keeps the deepest loaded code, passes both to the listener, and then
 * closes the dialog.
 */
package cn.edu.dalviren.swms.info.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.wheel.OnWheelChangedListener;
import cn.edu.dalviren.common.view.wheel.WheelView;
import cn.edu.dalviren.common.view.wheel.adapters.ArrayWheelAdapter;

/**
 * 选择省市时使用的对话框
 *
 */
public class PlacePickerDialog extends Dialog {
	public interface HzfMulPickerListener{
		public void onSelect(String result, String code);
	}
	/**
	 * If this is null, the confirm button does nothing and the dialog stays open.
	 */
	public HzfMulPickerListener listener;

	private WheelView province, city, county;
	
	/**
	 * These stay null until the first successful load of their level. A failed load keeps the
	 * previous entity.
	 */
	private PlaceListEntity province_entity = null;
	private PlaceListEntity city_entity = null;
	private PlaceListEntity county_entity = null;
	private PlaceListCtrl province_ctrl = new PlaceListCtrl();
	private PlaceListCtrl city_ctrl = new PlaceListCtrl();
	private PlaceListCtrl county_ctrl = new PlaceListCtrl();

	public PlacePickerDialog(Context context) {
		super(context, R.style.fzuDialogFullStyle);
	}
	
	public void setListener(HzfMulPickerListener l){
		listener = l;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swms_info_dialog_mulpicker);
		province = (WheelView) findViewById(R.id.swms_stu_mulpicker_province);
		city = (WheelView) findViewById(R.id.swms_stu_mulpicker_city);
		county = (WheelView) findViewById(R.id.swms_stu_mulpicker_county);
		
		// The county wheel gets no listener because nothing depends on it.
		province.addChangingListener(province_listener);
		city.addChangingListener(city_listener);
		
		RelativeLayout bt = (RelativeLayout)findViewById(R.id.fzu_dialog_mulpicker_yes);
		bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(listener!=null){
					String result = "";
					String code = "";
					// Names are joined with no separator. For example, if provinces and cities are
					// loaded but the county list is empty, the result is province name plus city
					// name and the code is the city's code. If nothing is loaded, both strings are
					// empty.
					if(province_entity!=null&&province_entity.getPlaceList().size()>0){
						result+=province_entity.getPlaceList().get(province.getCurrentItem()).getName();
						code = province_entity.getPlaceList().get(province.getCurrentItem()).getCode();
						if(city_entity!=null&&city_entity.getPlaceList().size()>0){
							result+=city_entity.getPlaceList().get(city.getCurrentItem()).getName();
							code = city_entity.getPlaceList().get(city.getCurrentItem()).getCode();
							if(county_entity!=null&&county_entity.getPlaceList().size()>0){
								result+=county_entity.getPlaceList().get(county.getCurrentItem()).getName();
								code = county_entity.getPlaceList().get(county.getCurrentItem()).getCode();								
							}
						}
					}
					listener.onSelect(result, code);
					cancel();
				}
			}
			
		});
		
		// This runs after the listeners are attached, so the province selection made in the
		// callback can trigger the city load.
		getProvinces();
	}
	
	private OnWheelChangedListener province_listener = new OnWheelChangedListener(){
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// newValue indexes the current province list, which must already be set when the wheel
			// changes.
			getCity(province_entity.getPlaceList().get(newValue).getCode());
		}
	};
	
	private OnWheelChangedListener city_listener = new OnWheelChangedListener(){
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			getCounty(city_entity.getPlaceList().get(newValue).getCode());
		}
	};
	
	private void getProvinces(){
		// Code "0" with level "1" requests the top-level list.
		province_ctrl.getPlaceList("0", "1", new PlaceListCtrl.OnFinishGetPlaceListListener(){

			@Override
			public void OnFinishGetPlaceList(boolean flag, PlaceListEntity entity) {
				if(flag){
					province_entity = entity;
					String[] items = new String[province_entity.getPlaceList().size()];
					for(int i=0; i<province_entity.getPlaceList().size(); ++i){
						items[i] = province_entity.getPlaceList().get(i).getName();
					}
					province.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items));
					// Moving the wheel off item 0 fires province_listener and so loads cities.
					// This expects the list to hold at least 13 entries.
					province.setCurrentItem(12);
				}
			}
			
		});
	}
	
	private void getCity(String province_code){
		city_ctrl.getPlaceList(province_code, "2", new PlaceListCtrl.OnFinishGetPlaceListListener(){

			@Override
			public void OnFinishGetPlaceList(boolean flag, PlaceListEntity entity) {
				if(flag){
					city_entity = entity;
					String[] items = new String[city_entity.getPlaceList().size()];
					for(int i=0; i<city_entity.getPlaceList().size(); ++i){
						items[i] = city_entity.getPlaceList().get(i).getName();
					}
					city.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items));
					// 当前已是第0项时setCurrentItem(0)不会触发监听，需要手动加载区县
					if(items.length>0&&city.getCurrentItem()==0)
					  getCounty(city_entity.getPlaceList().get(0).getCode());
					else{
		                  // The wheel is on a later item, so setCurrentItem(0) below will fire
		                  // city_listener and reload counties. Clearing first keeps the previous
		                  // city's counties from being confirmed meanwhile. An empty city list
		                  // also lands here and leaves no counties.
		                  county_entity = null;
	                      county.setViewAdapter(null);
					}
					city.setCurrentItem(0);
				}
			}
			
		});
	}
	
	private void getCounty(String city_code){
		county_ctrl.getPlaceList(city_code, "3", new PlaceListCtrl.OnFinishGetPlaceListListener(){

			@Override
			public void OnFinishGetPlaceList(boolean flag, PlaceListEntity entity) {
				// On failure the previous county list and wheel are left as they were.
				if(flag){
					county_entity = entity;
					String[] items = new String[county_entity.getPlaceList().size()];
					for(int i=0; i<county_entity.getPlaceList().size(); ++i){
						items[i] = county_entity.getPlaceList().get(i).getName();
					}
					county.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items));
					// Each new county list starts at its first entry.
					county.setCurrentItem(0);
				}
			}
			
		});
	}

}
