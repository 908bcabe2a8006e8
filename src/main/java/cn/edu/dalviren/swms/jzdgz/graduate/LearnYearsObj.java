/*
 * Supplies study-length options in which each key equals its value, from "2" to "4" in half-year
 * steps.
 */
package cn.edu.dalviren.swms.jzdgz.graduate;

public class LearnYearsObj extends KeyValueArrayObj {
	@Override
	public  void initKeys() {
		String key[] = {"2","2.5","3","3.5","4"};
		keys = key;
	}

	@Override
	public  void initValues() {
		String value[] = {"2","2.5","3","3.5","4"};
		values = value;
	}

	
	

}
