package cn.edu.dalviren.lib.douban;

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
 * 豆瓣图书信息：GET BOOK_URL+ISBN（去掉连字符）返回图书的JSON
 * {"catalog","summary","pages","price","image"}，image为封面图片地址；查不到时返回非200。
 * 回调都在UI线程。
 */
public class DoubanCtrl {

	private static final String BOOK_URL = "http://bookinfo.example/douban/isbn/";

	private DoubanListener listener;

	public void setListener(DoubanListener listener) {
		this.listener = listener;
	}

	/**
	 * 按ISBN读取图书信息，isbn为空时直接返回失败
	 */
	public void loadBook(String isbn) {
		if (isbn == null || isbn.replace("-", "").trim().equals("")) {
			listener.onBookLoaded(false, null);
			return;
		}
		FzuHttp.staticGet(BOOK_URL + isbn.replace("-", "").trim(), new FzuHttpTextListener() {
			@Override
			public void onHttpTextLoaded(String text, String msg) {
				DoubanBookEntity entity = null;
				if (text != null) {
					try {
						entity = new DoubanBookEntity(text);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				listener.onBookLoaded(entity != null, entity);
			}
		});
	}

	/**
	 * 下载封面，失败时回调null
	 */
	public void loadCover(final String imageUrl) {
		if (imageUrl == null || imageUrl.equals("")) {
			listener.onCoverLoaded(null);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != 200) {
						return null;
					}
					InputStream in = conn.getInputStream();
					try {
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
				listener.onCoverLoaded(bitmap);
			}
		}.execute();
	}

	public interface DoubanListener {
		void onCoverLoaded(Bitmap bitmap);

		void onBookLoaded(boolean success, DoubanBookEntity bookEntity);
	}
}
