/*
 * Adds nothing to BookInfoEntity; the subtype gives DoubanCtrl's listener a typed result.
 */
package cn.edu.dalviren.lib.douban;

import cn.edu.dalviren.lib.BookInfoEntity;

import org.json.JSONException;

/**
 * 豆瓣返回的图书信息，没有的字段为""
 */
public class DoubanBookEntity extends BookInfoEntity {

	public DoubanBookEntity(String json) throws JSONException {
		super(json);
	}
}
