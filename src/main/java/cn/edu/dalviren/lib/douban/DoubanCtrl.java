/*
 * Binds BookInfoCtrl to one source: its base address, parsing into DoubanBookEntity, and passing
 * both callbacks to a DoubanListener. setListener must be called before loading, because the
 * callbacks call the listener without checking for null.
 */
package cn.edu.dalviren.lib.douban;

import android.graphics.Bitmap;

import cn.edu.dalviren.lib.BookInfoCtrl;

import org.json.JSONException;

/**
 * 豆瓣图书信息，见BookInfoCtrl
 */
public class DoubanCtrl extends BookInfoCtrl<DoubanBookEntity> {

	private DoubanListener listener;

	public DoubanCtrl() {
		// The cleaned ISBN is appended right after this prefix.
		super("http://bookinfo.example/douban/isbn/");
	}

	public void setListener(DoubanListener listener) {
		this.listener = listener;
	}

	@Override
	protected DoubanBookEntity parse(String json) throws JSONException {
		return new DoubanBookEntity(json);
	}

	@Override
	protected void bookLoaded(boolean success, DoubanBookEntity entity) {
		listener.onBookLoaded(success, entity);
	}

	@Override
	protected void coverLoaded(Bitmap bitmap) {
		listener.onCoverLoaded(bitmap);
	}

	public interface DoubanListener {
		void onCoverLoaded(Bitmap bitmap);

		void onBookLoaded(boolean success, DoubanBookEntity bookEntity);
	}
}
