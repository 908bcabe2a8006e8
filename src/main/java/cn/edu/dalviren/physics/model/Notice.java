/*
 * Holder for one announcement, carried whole between screens as a Serializable Intent extra. The
 * type field holds one of the int codes from MyGlobal, and the read flag tracks whether the user
 * has opened the notice.
 */
package cn.edu.dalviren.physics.model;

import java.io.Serializable;

/**
 *
 * 一条公告，经Intent传给通知内容界面，故可序列化
 */
public class Notice implements Serializable {

	/**
	 * A fixed id lets a Notice written into an Intent be read back under the same class without an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String date; // 发布日期
	private String title; // 标题
	private String text; // 内容
	private int type; // 公告类型：MyGlobal.SYSTEM_NOTICE 或 MyGlobal.COURSE_NOTICE
	private String publisher; // 发布人
	/**
	 * Starts false, so a newly built notice counts as unread until setReaded(true) is called.
	 */
	private boolean readed; // 是否已读

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
