/*
 * Fixed pairs of submit keys and display labels, filled by the subclass hooks that the constructor
 * calls. Lookups go by position or from key to label.
 */
package cn.edu.dalviren.swms.jzdgz.graduate;

/**
 * 研究生奖学金申请中非数据项的常量：提交用的键(keys)与显示用的值(values)一一对应。
 * 子类在initKeys/initValues中给出两个等长的数组，构造时即初始化。
 */
public abstract class KeyValueArrayObj {
	protected String[] keys = {};
	protected String[] values = {};

	/**
	 * These abstract hooks run before any subclass field initializers, so they must assign keys
	 * and values directly and not read subclass fields.
	 */
	public KeyValueArrayObj() {
		initKeys();
		initValues();
	}

	public abstract void initKeys();

	public abstract void initValues();

	public String[] getKeys() {
		return keys;
	}

	public String[] getValues() {
		return values;
	}

	public String getKey(int index) {
		return keys[index];
	}

	public String getValue(int index) {
		return values[index];
	}

	/**
	 * 由键找显示值，例如服务器返回的"1"得到"学术型博士"；键未知（或为空）时返回""。
	 */
	public String getValue(String key) {
		// Bounded by both lengths, so arrays of unequal size cannot overrun. A null key matches
		// nothing and gives "".
		for (int i = 0; i < keys.length && i < values.length; i++) {
			if (keys[i].equals(key))
				return values[i];
		}
		return "";
	}
}
