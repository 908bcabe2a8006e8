/*
 * Scholarship type parsed from a JSON object's "Sort", "Name" and "Id". A missing key prints the
 * trace and leaves that field and every later one at 0 or null.
 */
package cn.edu.dalviren.swms.jzdgz.single;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleScholarshipTypeObj {
	private int sort;
	private String name;
	private String id;

	public SingleScholarshipTypeObj(JSONObject object) {
		try {
			sort = object.getInt("Sort");
			name = object.getString("Name");
			id = object.getString("Id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getSort() {
		return sort;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
