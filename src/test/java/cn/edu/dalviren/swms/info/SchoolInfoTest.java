/*
 * Checks the read-only school-record screen. Both lists are read as their rows' texts joined by
 * "|", and the back button finishes the screen.
 */
package cn.edu.dalviren.swms.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.SwmsHubTestBase;
import cn.edu.dalviren.swms.info.school.SchoolInfoActivity;

import org.junit.Test;

/** 在校信息: the school record and the dorm place, read only. */
public class SchoolInfoTest extends SwmsHubTestBase {

	@Test
	public void showsTheSchoolRecordAndTheDormPlace() {
		SchoolInfoActivity screen = open(0, R.id.swms_menu_1_zxxx, SchoolInfoActivity.class);
		ListView list1 = screen.findViewById(R.id.info_school_listview1);
		ListView list2 = screen.findViewById(R.id.info_school_listview2);
		// Waiting on the dorm list's adapter lets the data arrive before either list's rows are
		// read.
		idleUntil(() -> list2.getAdapter() != null);
		assertEquals("031101234|2011-09-01|2015-07-01|本科|四年|数学与计算机科学学院|计算机科学与技术|软件工程方向|2011|计算机1班",
				shown(list1));
		assertEquals("北校区|12号楼|305|1", shown(list2));
		screen.findViewById(R.id.swms_info_school_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
