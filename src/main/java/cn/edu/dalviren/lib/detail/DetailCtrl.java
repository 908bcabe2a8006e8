/*
 * Coordinates loading for the book detail screen and forwards every result to one DetailListener.
 * loadData fetches the catalog page, parses it into a StatusEntity kept in a field and reports it.
 * It then starts the Douban book lookup and the preview-image lookup using that entity's ISBN. The
 * Douban result is used unless it failed or its catalog and summary are both empty; in either case
 * Libtop is tried with the same stored ISBN. Whichever source supplies the text also supplies the
 * cover, and if Libtop fails too, onBookLoaded receives null.
 */
package cn.edu.dalviren.lib.detail;

import android.graphics.Bitmap;

import cn.edu.dalviren.common.net.FzuHttp;
import cn.edu.dalviren.common.net.FzuHttpTextListener;
import cn.edu.dalviren.lib.douban.DoubanBookEntity;
import cn.edu.dalviren.lib.douban.DoubanCtrl;
import cn.edu.dalviren.lib.libtop.LibtopBookEntity;
import cn.edu.dalviren.lib.libtop.LibtopCtrl;
import cn.edu.dalviren.lib.prereader.PreReaderCtrl;

import java.util.ArrayList;

public class DetailCtrl {

	/**
	 * Set in the loadData callback and read later by the fallback paths, which need its ISBN.
	 */
	private StatusEntity statusEntity;
	private DetailListener listener = null;
	private DoubanCtrl doubanCtrl = new DoubanCtrl();
	private LibtopCtrl libtopCtrl = new LibtopCtrl();
	private PreReaderCtrl preReaderCtrl = new PreReaderCtrl();
	
	public DetailCtrl() {
		this.doubanCtrl.setListener(new DoubanCtrl.DoubanListener() {
			@Override
			public void onCoverLoaded(Bitmap bitmap) {
				// 加载封面
				listener.onCoverLoaded(bitmap);
			}
			@Override
			public void onBookLoaded(boolean success, DoubanBookEntity bookEntity) {
				if (success) {
					// Falls back only when catalog and summary are both non-null empty strings; a
					// single empty field, or null fields, still uses the Douban data.
					if (bookEntity.getCatalog()!= null && bookEntity.getCatalog().equals("") 
							&& bookEntity.getSummary() != null && bookEntity.getSummary().equals("")) {
						// 目录简介不全，读取备用，用联图加载
						DetailCtrl.this.libtopCtrl.loadBook(statusEntity.getIsbn());
						return;
					}
					// 读取封面
					DetailCtrl.this.doubanCtrl.loadCover(bookEntity.getImage());
					DetailEntity entity = new DetailEntity();
					entity.setCatalog(bookEntity.getCatalog());
					entity.setPages(bookEntity.getPages());
					entity.setPrice(bookEntity.getPrice());
					entity.setSummary(bookEntity.getSummary());
					System.out.println("图书信息来自豆瓣");
					entity.setComefrom("豆瓣");
					listener.onBookLoaded(entity);
					return;
				}
				// 加载联图信息
				DetailCtrl.this.libtopCtrl.loadBook(statusEntity.getIsbn());
			}
		});
		this.libtopCtrl.setListener(new LibtopCtrl.LibtopListener() {
			@Override
			public void onCoverLoaded(Bitmap bitmap) {
				listener.onCoverLoaded(bitmap);
			}
			@Override
			public void onBookLoaded(boolean success, LibtopBookEntity bookEntity) {
				if (success) {
					System.out.println("图书信息来自联图");
					DetailCtrl.this.libtopCtrl.loadCover(bookEntity.getImage());
					DetailEntity entity = new DetailEntity();
					entity.setCatalog(bookEntity.getCatalog());
					entity.setPages(bookEntity.getPages());
					entity.setPrice(bookEntity.getPrice());
					entity.setSummary(bookEntity.getSummary());
					entity.setComefrom("联图");
					listener.onBookLoaded(entity);
					return;
				}
				// Both sources failed, so the listener receives null and shows no book text.
				listener.onBookLoaded(null);
			}
		});
		this.preReaderCtrl.setPreReaderListener(new PreReaderCtrl.PreReaderListener() {				
			@Override
			public void onImagesLoaded(ArrayList<String> images) {
				// An empty list is dropped, so the preview button appears only when there is
				// something to show.
				if (images.size() > 0) {
					listener.onPreImagesLoaded(images);
				}
			}
		});
	}

	// 设置监听器
	public void setDetailListener(DetailListener listener) {
		this.listener = listener;
	}

	// 下载图书信息
	public void loadData(String url) {
		// Results would have nowhere to go without a listener, so nothing is fetched;
		// setDetailListener must be called first.
		if (this.listener == null)
			return;
		// url is a server path appended to the fixed host. A null text means the request failed,
		// and message carries the reason.
		FzuHttp.staticGet(String.format("http://203.0.113.1:8080%s", url),
                new FzuHttpTextListener() {
					@Override
					public void onHttpTextLoaded(String text, String message) {
						if (text == null) {
							listener.onDataLoaded(false, null, message);
							return;
						}
						statusEntity = new StatusEntity(text);
						listener.onDataLoaded(true, statusEntity, message);
						// 解析isbn后加载详细信息
                        doubanCtrl.loadBook(statusEntity.getIsbn());					
                        preReaderCtrl.loadImages(statusEntity.getIsbn());
					}
				});
	}

	// 下载图书信息的监听器
	public interface DetailListener {
		
		public void onCoverLoaded(Bitmap bitmap);
		
		public void onDataLoaded(boolean success, StatusEntity statusEntity,
				String message);
		
		public void onBookLoaded(DetailEntity bookEntity);
		
		public void onPreImagesLoaded(ArrayList<String> images);
	}
	
}
