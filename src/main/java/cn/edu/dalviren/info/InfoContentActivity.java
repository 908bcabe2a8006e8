/*
 * Shows one news item in a WebView, taking "id" and "url" from the starting intent. The content
 * page for the id loads at start under a progress dialog whose title counts up in percent and
 * which closes at 100. A button then loads the item's own url under a new dialog, and backing out
 * of either dialog closes the screen.
 */
package cn.edu.dalviren.info;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;

public class InfoContentActivity extends FragmentActivity {

	private WebView webView;
	private static final String URL = "http://203.0.113.1/fzu/mobile/info/getContent";
	private ProgressBarDialog dialog;
	private int id;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity_content);
		dialog = new ProgressBarDialog(this, "0%",
				null);
		dialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
			@Override
			public void onBackCancel() {
				finish();
			}
		});
		dialog.show();
		webView = (WebView) findViewById(R.id.info_webView);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress==100){
					dialog.cancel();
				}else{
					dialog.setTitle(newProgress+"%");
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A missing id defaults to -1, so the content page loads only for a positive id with a url
		// present; for id 42 the request is URL?id=42.
		id = getIntent().getIntExtra("id", -1);
		url = getIntent().getStringExtra("url");
		if (id > 0 && url != null) {
			webView.loadUrl(URL + "?id=" + id);
		}
	}

	/**
	 * info_back closes the screen. info_url replaces the dialog field, so the progress callback
	 * updates the new dialog while the item's own url loads.
	 */
	public void doclick(View view) {
		switch (view.getId()) {
		case R.id.info_back:
			finish();
			break;
		case R.id.info_url:
			dialog = new ProgressBarDialog(this, "0%",
					null);
			dialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {
				@Override
				public void onBackCancel() {
					finish();
				}
			});
			dialog.show();
			webView.loadUrl(url);
			break;
		default:
			break;
		}
	}
}
