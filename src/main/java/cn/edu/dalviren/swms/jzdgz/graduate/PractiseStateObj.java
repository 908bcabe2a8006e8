/*
 * Maps the practice-state codes "00" and "01" to the on-campus study and off-campus internship
 * labels.
 */
package cn.edu.dalviren.swms.jzdgz.graduate;

public class PractiseStateObj extends KeyValueArrayObj {
	@Override
	public void initKeys() {
		String key[] = {"00","01"};
		keys = key;
	}

	@Override
	public void initValues() {
		String value[] = {"校内修读","校外实习"};
		values = value;
	}

	
	

}
