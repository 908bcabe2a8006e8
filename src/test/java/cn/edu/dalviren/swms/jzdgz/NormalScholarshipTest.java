/*
 * Exercises the comprehensive scholarship apply form and the first-review name list. The apply
 * tests open the form straight from the hub menu, read its first nine rows as loaded data, fill
 * the self-evaluation in row 9 through an input dialog and submit; the stored application is read
 * back from routes().normalApps. The name list test pages an XListView through loadMore until the
 * stub reports the last page.
 */
package cn.edu.dalviren.swms.jzdgz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import cn.edu.dalviren.R;
import cn.edu.dalviren.swms.jzdgz.normal.apply.SC_Normal_Apply_Activity;
import cn.edu.dalviren.swms.jzdgz.normal.namelist.SC_Normal_NameList_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Comprehensive scholarship: the apply form and the public first-review name list. */
public class NormalScholarshipTest extends ScholarshipTestBase {

	@Test
	public void applyWithTheLoadedAcademicInfoAndASelfEvaluation() {
		SC_Normal_Apply_Activity apply = open(R.id.swms_menu_3_zhjxjsq, SC_Normal_Apply_Activity.class);
		ListView form = apply.findViewById(R.id.swms_jzdgz_listview);
		String shown = "";
		// Rows 0 to 8 hold values loaded for the logged-in student; joining them with a bar lets
		// one assertion check both the values and their order.
		for (int i = 0; i < 9; i++) {
			shown += value(form, i) + "|";
		}
		assertEquals("数学与计算机科学学院|计算机科学与技术|计算机1班|031101234|张三|3|5|一等奖学金|6222021402001234567|", shown);
		tapRow(form, 9);
		type("学习刻苦，成绩优良，积极参加科技竞赛。");
		apply.findViewById(R.id.swms_jzdgz_submit).performClick();
		settle();
		assertEquals("成功提交综合奖学金申请", closeAlert());
		assertTrue(apply.isFinishing());
		// The self-evaluation text is stored under the Identify key of the submitted application.
		assertEquals("学习刻苦，成绩优良，积极参加科技竞赛。", routes().normalApps.get(0).get("Identify").getAsString());
	}

	@Test
	public void anEmptySelfEvaluationAndASecondApplicationAreRefused() {
		// Logging in before open makes open skip its default login, so the form belongs to this
		// second student.
		logIn("031101235", "def456");
		SC_Normal_Apply_Activity apply = open(R.id.swms_menu_3_zhjxjsq, SC_Normal_Apply_Activity.class);
		// Submitting with row 9 still empty is refused by a toast from the form.
		apply.findViewById(R.id.swms_jzdgz_submit).performClick();
		assertEquals("请输入自我鉴定", ShadowToast.getTextOfLatestToast());
		tapRow(apply.findViewById(R.id.swms_jzdgz_listview), 9);
		type("再次申请");
		apply.findViewById(R.id.swms_jzdgz_submit).performClick();
		settle();
		assertEquals("您已提交过本学年的综合奖学金申请，不能重复提交", closeAlert());
		// The refused second submit leaves the stub's store at one application.
		assertEquals(1, routes().normalApps.size());
	}

	@Test
	public void theNameListPagesToItsEnd() {
		SC_Normal_NameList_Activity names = open(R.id.swms_menu_3_zhjxjcsmd, SC_Normal_NameList_Activity.class);
		ListView list = names.findViewById(R.id.swms_jzdgz_normal_namelist_container);
		assertEquals("2013-2014学年综合奖学金初审名单（数学与计算机科学学院）",
				((TextView) names.findViewById(R.id.swms_jzdgz_normal_namelist_rankinfo_tv)).getText().toString());
		// The first page holds five rows; the footer tap below brings ten, and a further tap only
		// raises a toast and leaves the count at ten.
		assertEquals(5, rows(list).getCount());
		assertEquals("3 031101234 张三 93.0", text(list, 2, R.id.swms_jzdgz_normal_namelist_item_rank_tv) + " "
				+ text(list, 2, R.id.swms_jzdgz_normal_namelist_item_number_tv) + " "
				+ text(list, 2, R.id.swms_jzdgz_normal_namelist_item_name_tv) + " "
				+ text(list, 2, R.id.swms_jzdgz_normal_namelist_item_totalscore_tv));
		loadMore(list);
		assertEquals(10, rows(list).getCount());
		// Row 9 is read through its total-rank view, the last row on the second page.
		assertEquals("10 杨帆", text(list, 9, R.id.swms_jzdgz_normal_namelist_item_totalrank_tv) + " "
				+ text(list, 9, R.id.swms_jzdgz_normal_namelist_item_name_tv));
		loadMore(list);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(list).getCount());
	}
}
