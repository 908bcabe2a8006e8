/*
 * Shows one goods item passed in as a map and lets its owner delete it. onCreate reads the map and
 * an optional username from the launching intent and fills the image and text views. delete, back
 * and seePic are handlers that take a View. delete sends the item's id to the server and, when the
 * reply reports success, closes the screen with result code 100.
 */
package cn.edu.dalviren.sec;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;
import cn.edu.dalviren.common.login.impl.YibanLoginCtrl;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.photo.DetailDialog;

import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.Map;

public class SecDetailGoodsActivity extends Activity {
	/**
	 * Replaced in onCreate by the intent's map, whose keys and value types match those built by
	 * SearchService.
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	private final static String URL="http://203.0.113.10/fzu/mobile/secgoods/deletePrivateSecGoods";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sec_deatailgoods_layout);
		
		map=(HashMap<String, Object>)getIntent().getSerializableExtra("map");
		if (map != null) {
			// the delete button is only shown for the owner's own goods
			String username=getIntent().getStringExtra("username");
			if(username !=null){
				findViewById(R.id.sec_detail_btn).setVisibility(View.VISIBLE);
			}
			ImageView imageView = (ImageView) findViewById(R.id.sec_detail_imageView);
			// The thumbnail URL is loaded here, not the full image; seePic hands the whole map to
			// DetailDialog.
			Ion.with(SecDetailGoodsActivity.this).load((String) map.get("thumbUrl"))
					.withBitmap().placeholder(R.drawable.lostandfound_loading)
					.error(R.drawable.lostandfound_error)
					.intoImageView(imageView);
			TextView tv = (TextView) findViewById(R.id.sec_detail_boughtDate);
			tv.setText((String) map.get("boughtTime"));
			
			TextView tv1 = (TextView) findViewById(R.id.sec_detail_preprice);
			// an original price left out of the upload is read as NaN: show nothing then
			tv1.setText(((Double)map.get("originalPrice")).isNaN() ? "" : String.valueOf((Double)map.get("originalPrice")));
			tv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  
			
			TextView tv2 = (TextView) findViewById(R.id.sec_detail_price);
			tv2.setText(String.valueOf((Double)map.get("price")));
			
			TextView tv3 = (TextView) findViewById(R.id.sec_detail_qq);
			tv3.setText((String) map.get("qq"));

			TextView tv4 = (TextView) findViewById(R.id.sec_detail_phone);
			tv4.setText((String) map.get("phone"));

			TextView tv5 = (TextView) findViewById(R.id.sec_detail_catalog);
			tv5.setText((String) map.get("catalog"));

			TextView tv6 = (TextView) findViewById(R.id.sec_detail_name);
			tv6.setText((String) map.get("name"));

			TextView tv7 = (TextView) findViewById(R.id.sec_detail_seller);
			tv7.setText((String) map.get("seller"));
			
			TextView tv8 = (TextView) findViewById(R.id.sec_detail_intro);
			tv8.setText((String) map.get("detail"));
			
			TextView tv9 = (TextView) findViewById(R.id.sec_detail_validDate);
			tv9.setText((String) map.get("validDate"));
		}
	}

	public void back(View view){
		finish();
	}
	
	private void handleError(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void delete(View view){
		// The id was stored from optInt, so it unboxes as an Integer; an item without an id
		// arrives as 0.
		int id = (Integer) map.get("id");
		// The progress dialog gets the same shared HTTP client that is used for the request below.
		final ProgressBarDialog bar=new ProgressBarDialog(SecDetailGoodsActivity.this, "删除中...", YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp());
		bar.show();
		YibanLoginCtrl.getSharedLoginCtrl().getSharedHttp().get(URL+"?id="+id, new FzuHttpTextListener() {
			
			@Override
			public void onHttpTextLoaded(String text, String errmsg) {
				// The progress dialog is closed before any branch, so it does not stay up after
				// either a reply or an error.
				bar.cancel();
				if (text != null) {
					
					// Success is judged only by the reply containing a fixed marker string. The
					// reply text is shown as a toast either way, and result code 100 is set before
					// finishing only on success.
					if (text.contains("成功")) {
						handleError(text);
						setResult(100);
						finish();
					}else{
						handleError(text);
					}
				} else {
					handleError(errmsg);
				}
			}
		});
	}
	
	public void seePic(View view){
		DetailDialog dialog=new DetailDialog(this, map);
		dialog.show();
	}
}
