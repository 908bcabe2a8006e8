/*
 * Builds one ImageView for each address in the "images" string list extra, starts loading each
 * through Ion, and pages them with FzuPagerAdapter. The progress bar hides when the first image's
 * load completes, whether it succeeds or fails. doclick closes the screen.
 */
package cn.edu.dalviren.lib.prereader;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.adapter.FzuPagerAdapter;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.future.ImageViewFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * 试读：按页显示intent里"images"的试读页图片，左右滑动翻页
 */
public class PreReaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_prereader);

		final View bar = findViewById(R.id.progressbar);
		ArrayList<String> images = getIntent().getStringArrayListExtra("images");
		// All pages are created and start loading at once, not as the pager reaches them.
		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < images.size(); i++) {
			ImageView page = new ImageView(this);
			// FIT_CENTER keeps the whole page visible at its own aspect ratio.
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			pages.add(page);
			ImageViewFuture future = Ion.with(this).load(images.get(i)).withBitmap().intoImageView(page);
			// 第一页载入完成（或失败）后隐藏进度条
			if (i == 0) {
				future.setCallback(new FutureCallback<ImageView>() {
					@Override
					public void onCompleted(Exception e, ImageView result) {
						bar.setVisibility(View.INVISIBLE);
					}
				});
			}
		}
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new FzuPagerAdapter(pages));
	}

	public void doclick(View view) {
		finish();
	}
}
