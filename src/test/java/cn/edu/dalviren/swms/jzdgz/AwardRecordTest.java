/*
 * Checks the award-record screen: the latest term's awards, then a "load more" that appends the
 * rest of that term, then an earlier term chosen from the term picker.
 */
package cn.edu.dalviren.swms.jzdgz;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.jzdgz.passrecord.SC_PassRecord_Activity;

import org.junit.Test;

/** Award records (passed scholarships and grants) by term. */
public class AwardRecordTest extends ScholarshipTestBase {

	/**
	 * Joins the term, date, type and amount texts of row i with spaces, so one assertion covers a
	 * whole row.
	 */
	private static String row(ListView list, int i) {
		return text(list, i, R.id.swms_jzdgz_passrecord_item_schoolcalendar_tv) + " "
				+ text(list, i, R.id.swms_jzdgz_passrecord_item_date_tv) + " "
				+ text(list, i, R.id.swms_jzdgz_passrecord_item_type_tv) + " "
				+ text(list, i, R.id.swms_jzdgz_passrecord_item_money_tv);
	}

	@Test
	public void awardsOfATermWithLoadMoreThenAnotherTerm() {
		SC_PassRecord_Activity awards = open(R.id.swms_menu_3_hjjl, SC_PassRecord_Activity.class);
		TextView term = awards.findViewById(R.id.swms_jzdgz_passrecord_schoolcalendar_tv);
		ListView list = awards.findViewById(R.id.swms_jzdgz_passrecord_container);
		assertEquals("2013-2014学年", term.getText().toString());
		// The first page holds five awards, and the footer's load more brings the term's total to
		// seven.
		assertEquals(5, rows(list).getCount());
		assertEquals("2013-2014学年 2013-11-20 09:00 国家励志奖学金 获奖：5000.0元", row(list, 0));
		loadMore(list);
		assertEquals(7, rows(list).getCount());
		assertEquals("2013-2014学年 2014-06-20 09:00 企业奖学金 获奖：2000.0元", row(list, 6));

		awards.findViewById(R.id.swms_jzdgz_schoolcalendar).performClick();
		// Index 0 of the term picker is the earlier term, 2012-2013, and its two rows replace the
		// list rather than being appended.
		pick(0);
		assertEquals("2012-2013学年", term.getText().toString());
		assertEquals(2, rows(list).getCount());
		assertEquals("2012-2013学年 2012-11-20 09:00 综合奖学金二等奖 获奖：1000.0元", row(list, 0));
	}
}
