/*
 * Shares the fetch logic of two book-info sources. loadBook strips hyphens and outer whitespace
 * from the ISBN, sends the GET and hands the text to the subclass's parse. loadCover downloads an
 * image on a background task. Results return only through the abstract bookLoaded and coverLoaded,
 * which subclasses forward to their listeners.
 */
package cn.edu.dalviren.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * 图书信息服务：GET bookUrl+ISBN（去掉连字符）返回图书的JSON
 * {"catalog","summary","pages","price","image"}，image为封面图片地址；查不到时返回非200。
 * 豆瓣和联图两个来源都用它，回调都在UI线程。
 */
public abstract class BookInfoCtrl<E extends BookInfoEntity> {

	private final String bookUrl;

	protected BookInfoCtrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}

	protected abstract E parse(String json) throws JSONException;

	protected abstract void bookLoaded(boolean success, E entity);

	protected abstract void coverLoaded(Bitmap bitmap);

	/**
	 * 按ISBN读取图书信息，isbn为空时直接返回失败
	 */
	public void loadBook(String isbn) {
		// Example: "978-7-111" becomes "9787111"; an ISBN made only of hyphens and spaces fails
		// without a request.
		if (isbn == null || isbn.replace("-", "").trim().equals("")) {
			bookLoaded(false, null);
			return;
		}
		FzuHttp.staticGet(bookUrl + isbn.replace("-", "").trim(), new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				E entity = null;
				// A null text, a JSONException or a parse that returns null all leave entity null,
				// so each is reported as failure.
				if (text != null) {
					try {
						entity = parse(text);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				bookLoaded(entity != null, entity);
			}
		});
	}

	/**
	 * 下载封面，失败时回调null
	 */
	public void loadCover(final String imageUrl) {
		if (imageUrl == null || imageUrl.equals("")) {
			coverLoaded(null);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					// Connect timeout 5 s and read timeout 20 s; any exception, including a
					// malformed URL, ends as null.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != 200) {
						return null;
					}
					InputStream in = conn.getInputStream();
					try {
						// decodeStream gives null for data that is not an image, which also
						// reaches coverLoaded as null.
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// onPostExecute runs on the UI thread, so coverLoaded may touch views.
				coverLoaded(bitmap);
			}
		}.execute();
	}
}
