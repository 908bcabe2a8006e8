/*
 * Supplies parallel key and value arrays for the three graduate types, with keys "1" to "3"
 * matching values by position.
 */
package cn.edu.dalviren.swms.jzdgz.graduate;

public class GraduateTypeObj extends KeyValueArrayObj {
	@Override
	public  void initKeys() {
		String key[] = {"1","2","3"};
		keys = key;
	}

	@Override
	public  void initValues() {
		String value[] = {"学术型博士","学术型硕士","全日制专业型硕士"};
		values = value;
	}

	
	

}
