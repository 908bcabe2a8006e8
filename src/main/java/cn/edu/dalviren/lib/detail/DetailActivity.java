/*
 * Displays one book's details on a two-page screen. The first page lists each copy's holding
 * status; the second is a WebView with price, pages, summary and catalog, alongside a cover image
 * and an optional preview button. onCreate reads title, press, authors, year and the detail url
 * from the launching Intent, builds the pages, registers itself as DetailCtrl's listener and only
 * then calls loadData. The four DetailListener callbacks then fill the screen independently:
 * status list, book text, cover and preview images.
 */
package cn.edu.dalviren.lib.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.dalviren.R;
import cn.edu.dalviren.common.view.adapter.FzuPagerAdapter;
import cn.edu.dalviren.lib.prereader.PreReaderActivity;

import java.util.ArrayList;

/**
 * 图书详细信息界面
 * 
 * */

public class DetailActivity extends Activity implements DetailCtrl.DetailListener {

    private WebView webView;
    private ImageView coverView;
    private ProgressBar bar1;
    private ProgressBar bar2;
    private Button tabright;
    private Button tableft;
    private ViewPager vpager;
    /**
     * Owns all network loading for this screen and reports back through the DetailListener methods
     * implemented below.
     */
    private DetailCtrl detailCtrl = new DetailCtrl();
    private ListView listview = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_detail);

        // 设置监听器
        detailCtrl.setDetailListener(this);

        tabright = (Button) findViewById(R.id.lib_detail_tabright);
        tableft = (Button) findViewById(R.id.lib_detail_tableft);
        coverView = (ImageView) findViewById(R.id.lib_detail_cover);

        // 获取传来的intent信息
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String press = intent.getStringExtra("press");
        String auths = intent.getStringExtra("auths");
        String year = intent.getStringExtra("year");
        String url = intent.getStringExtra("url");
        
        // 设置标题
        TextView view;
        view = (TextView) findViewById(R.id.title);
        
        // Keeps the text after the first "、", drops the final character and renders any HTML in
        // it, so "3、Foo." becomes "Foo". With no "、", indexOf gives -1 and the text starts at
        // index 0.
        view.setText(Html.fromHtml(title.substring(title.indexOf("、") + 1, 
                                                   title.length() - 1)));
        view = (TextView) findViewById(R.id.auths);
        view.setText(auths);
        view = (TextView) findViewById(R.id.press);
        view.setText(press);
        view = (TextView) findViewById(R.id.year);
        view.setText(year);

        // 设置对应的子View
        ArrayList<View> listViews = new ArrayList<View>();
        // Page order matters: index 0 is the status list with bar1, index 1 is the WebView with
        // bar2, and the tab buttons select items 1 and 0 by those positions.
        listViews.add(getLayoutInflater().inflate(
                R.layout.lib_activity_detail_subview1, null));
        listViews.add(getLayoutInflater().inflate(
                R.layout.lib_activity_detail_subview2, null));

        // 设置进度条
        bar1 = (ProgressBar) listViews.get(0).findViewById(
                R.id.lib_detail_tab1_progressBar);
        bar2 = (ProgressBar) listViews.get(1).findViewById(
                R.id.lib_detail_tab2_progressBar);

        // 设置listview
        listview = (ListView) listViews.get(0).findViewById(
                R.id.lib_detail_tab1_listview);

        // 设置webview
        webView = (WebView) listViews.get(1).findViewById(
                R.id.lib_detail_tab2_webview);
        // Book text is later loaded as UTF-8 HTML, so the default encoding is set to match.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 设置背景色透明
        webView.setBackgroundColor(0);

        // 设置ViewPager
        vpager = (ViewPager) findViewById(R.id.lib_detailviewpager);
        vpager.setAdapter(new FzuPagerAdapter(listViews));
        
        vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
            }
        });
        
        // 设置tab右键监听器
        tabright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpager.setCurrentItem(1);
            }
        });
        // 设置tab左键监听器
        tableft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpager.setCurrentItem(0);
            }
        });
        
        // 下载详细信息、封面与各个图书馆状态
        detailCtrl.loadData(url);
        
    }

	@Override
	public void onCoverLoaded(Bitmap bmp) {
		// A null bitmap leaves the cover view unchanged.
		if (bmp != null) {
			coverView.setImageBitmap(bmp);
		}
	}

	@Override
	public void onDataLoaded(boolean success, StatusEntity statusEntity, String message) {
		// 隐藏进度条
		this.bar1.setVisibility(View.INVISIBLE);
		// The status progress bar was hidden above for both outcomes, so it never stays visible
		// after a result arrives.
		if (success) {
			// 将数据传入适配器
			SimpleAdapter adapter = new SimpleAdapter(
			     this,
			     statusEntity.getList(),
			     R.layout.lib_activity_detail_listview_item, 
			     new String[] { "index", "barcode", 
			    		        "searchcode", "logincode", 
			    		        "department", "status", "returndate" }, 
				 new int[] { R.id.lib_detail_lv_index, R.id.lib_detail_lv_barcode,
                             R.id.lib_detail_lv_searchcode, R.id.lib_detail_lv_logincode,
                             R.id.lib_detail_lv_department, R.id.lib_detail_lv_status,
                             R.id.lib_detail_lv_returndate });
			// 绑定适配器
			this.listview.setAdapter(adapter);
			return;
		}
		// 提示读取错误
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBookLoaded(DetailEntity book) {
		// 隐藏进度条
		this.bar2.setVisibility(View.INVISIBLE);
		// A null book, sent when neither book source returned data, still hides bar2 but leaves
		// the WebView empty.
		if (book != null) {
			String catalog = book.getCatalog();
			String summary = book.getSummary();
			String pages = book.getPages();
			String price = book.getPrice();
			String comefrom = book.getComefrom();
			
			// 读取到的信息来源
			String html = "<div style='color:#518841'>";
			if (comefrom != null && !comefrom.equals("")) {
				html += "<p style='color:#7e4322'>信息来源: <span style='color:#E6E8FA'>"+ TextUtils.htmlEncode(comefrom) + "</span></p>";
			}
			// 价格
			if (price != null && !price.equals("")) {
				html += "<p style='color:#7e4322'>定价: <span style='color:#E6E8FA'>￥"+ TextUtils.htmlEncode(price)+ "</span></p>";
			}
			// 页码
			if (pages != null && !pages.equals("")) {
				html += "<p style='color:#7e4322'>页数: <span style='color:#E6E8FA'>"+ TextUtils.htmlEncode(pages) + "</span></p>";
			}
			// 内容简介
			if (summary != null && !summary.equals("")) {
				html += "<p style='color:#7e4322'>内容:</p><div style='color:#E6E8FA'>"+ TextUtils.htmlEncode(summary) + "</div>";
			}
			// 目录
			if (catalog != null && !catalog.equals("")) {
				// pre keeps the catalog's line breaks and spacing.
				html += "<p style='color:#7e4322' >目录:</p><div style='color:#E6E8FA'><pre>"
						+ TextUtils.htmlEncode(catalog) + "</pre></div>";
			}
			// 在webview绑定信息
			html += "</div>";
			this.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	@Override
	public void onPreImagesLoaded(final ArrayList<String> images) {
		// The preview button stays hidden until this callback, which DetailCtrl sends only for a
		// non-empty image list.
		View button = this.findViewById(R.id.lib_detail_prereader_bt);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(DetailActivity.this, PreReaderActivity.class);
						// PreReaderActivity reads the image list back under the "images" key.
						i.putStringArrayListExtra("images", images);
						DetailActivity.this.startActivity(i);
					}
				});
	}
}
