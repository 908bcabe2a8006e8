/*
 * Adds nothing to BookInfoEntity; the subtype gives LibtopCtrl's listener a typed result.
 */
package cn.edu.dalviren.lib.libtop;

import cn.edu.dalviren.lib.BookInfoEntity;

import org.json.JSONException;

/**
 * 联图返回的图书信息，没有的字段为""
 */
public class LibtopBookEntity extends BookInfoEntity {

	public LibtopBookEntity(String json) throws JSONException {
		super(json);
	}
}
