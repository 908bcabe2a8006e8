/*
 * Shows one pushed message by loading a server page in a WebView, with the "id" string extra
 * appended as the query value. When no id was passed, it shows an alert instead and finishes the
 * activity once the alert is closed.
 */
package cn.edu.dalviren.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.AlertDialog;

public class DetailActivity extends Activity{

	@Override
	protected void onCreate(Bundle state){
		super.onCreate(state);
		setContentView(R.layout.push_detail);
		String id = this.getIntent().getStringExtra("id");
		if(id == null){
			AlertDialog dialog = new AlertDialog(this, "没有找到页面");
			dialog.setListener(new AlertDialog.AlertListener(){

				public void onClose() {
					DetailActivity.this.finish();
				}});
			dialog.show();
		}else{
			WebView webView = (WebView)this.findViewById(R.id.push_detail_webview);
			webView.loadUrl("http://203.0.113.10/fzu/mobile/push/getMessage?id="+id);
		}
	}
	/**
	 * The switch has only a default branch, so a click on any view that uses this handler finishes
	 * the activity.
	 */
	public void doclick(View view){
		switch(view.getId()){
		default:
			finish();
		}
	}
}
