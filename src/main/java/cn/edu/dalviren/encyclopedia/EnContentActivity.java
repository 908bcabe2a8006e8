/*
 * Shows one encyclopedia page: the name extra from the starting intent is appended to a fixed base
 * address with .html and loaded into a WebView. A progress dialog shows the load percentage,
 * closes at 100, and finishes the activity if backed out.
 */
package cn.edu.dalviren.encyclopedia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.dialog.ProgressBarDialog;

public class EnContentActivity extends FragmentActivity {
	private static final String URL = "http://203.0.113.10/fzu/mobile/encyc/";

	private WebView webView;
	private String url;
	private ProgressBarDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.encyc_activity_content);

		dialog = new ProgressBarDialog(this, "0%", null);
		dialog.setListener(new ProgressBarDialog.ProgressBarDialogListener() {

			@Override
			public void onBackCancel() {
				EnContentActivity.this.finish();
			}
		});
		dialog.show();
		webView = (WebView) findViewById(R.id.info_webView);

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Only 100 cancels the dialog; any lower value retitles it, for example 45 shows
				// 45%.
				if (newProgress == 100) {
					dialog.cancel();
				} else {
					dialog.setTitle(newProgress + "%");
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		Intent _intent = getIntent();
		String name = _intent.getStringExtra("name");
		// A missing name extra concatenates as null, giving null.html.
		url = URL + name + ".html";
		webView.loadUrl(url);
	}

	/**
	 * The switch has no cases, so every click finishes the activity.
	 */
	public void doclick(View v) {
		switch (v.getId()) {
		}

		finish();
	}
}
