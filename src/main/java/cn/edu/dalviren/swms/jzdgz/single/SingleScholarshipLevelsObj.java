/*
 * Serializable list of a notice's scholarship levels, each with a name, an amount and an id,
 * parsed from a JSON array of objects with "Name", "Amount" and "Id" keys.
 */
package cn.edu.dalviren.swms.jzdgz.single;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleScholarshipLevelsObj implements Serializable {
	private static final long serialVersionUID = -7642892303841856308L;
	private Level[] levels;
	private int length;

	public SingleScholarshipLevelsObj(JSONArray array) {
		// length is fixed before parsing. If one element fails, the trace is printed and it and
		// every later slot stay null, but getLength still counts them.
		length = array.length();
		levels = new Level[length];
		try {
			for (int i = 0; i < length; i++) {
				JSONObject object = array.getJSONObject(i);
				levels[i] = new Level(object.getString("Name"),
						object.getDouble("Amount"), object.getString("Id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Level getLevel(int index) {
		return levels[index];
	}

	public Level[] getLevels() {
		return levels;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Being an inner class, each Level also serializes its enclosing levels object.
	 */
	public class Level implements Serializable {
		private static final long serialVersionUID = -6677135386381456991L;
		private String name;
		private double amount;
		private String id;

		public Level(String name, double amount, String id) {
			this.name = name;
			this.amount = amount;
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public double getAmount() {
			return amount;
		}

		public String getId() {
			return id;
		}
	}
}
