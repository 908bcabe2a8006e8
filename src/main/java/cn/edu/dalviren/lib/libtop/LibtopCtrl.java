/*
 * Binds BookInfoCtrl to one source: its base address, parsing into LibtopBookEntity, and passing
 * both callbacks to a LibtopListener. setListener must be called before loading, because the
 * callbacks call the listener without checking for null.
 */
package cn.edu.dalviren.lib.libtop;

import android.graphics.Bitmap;

import cn.edu.dalviren.lib.BookInfoCtrl;

import org.json.JSONException;

/**
 * 联图图书信息（豆瓣信息不全时的备用来源），见BookInfoCtrl
 */
public class LibtopCtrl extends BookInfoCtrl<LibtopBookEntity> {

	private LibtopListener listener;

	public LibtopCtrl() {
		// The cleaned ISBN is appended right after this prefix.
		super("http://bookinfo.example/libtop/isbn/");
	}

	public void setListener(LibtopListener listener) {
		this.listener = listener;
	}

	@Override
	protected LibtopBookEntity parse(String json) throws JSONException {
		return new LibtopBookEntity(json);
	}

	@Override
	protected void bookLoaded(boolean success, LibtopBookEntity entity) {
		listener.onBookLoaded(success, entity);
	}

	@Override
	protected void coverLoaded(Bitmap bitmap) {
		listener.onCoverLoaded(bitmap);
	}

	public interface LibtopListener {
		void onCoverLoaded(Bitmap bitmap);

		void onBookLoaded(boolean success, LibtopBookEntity bookEntity);
	}
}
