package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in server part: the student-work system's scholarship services (stubs/data/swms_jzdgz.json):
 * the academic years, culture/technology scholarship notices with their cascading award pickers
 * (type -> name, type -> level -> grade with its amount), postgraduate, single-item and
 * comprehensive scholarship applications with their approval steps, the passed awards and the
 * public name list. Applications are kept in memory for the run; lists are paged as the app asks:
 * PageStart is a 0-based page index that the reply echoes, with HasNextPage.
 */
public class ScholarshipRoutes implements StandInServer.Routes {

	private StandInServer server;
	private JsonObject data;
	/** the applications, newest first (seeded, then added by submits) */
	public final List<JsonObject> cultureApps = new ArrayList<>();
	public final List<JsonObject> graduateApps = new ArrayList<>();
	public final List<JsonObject> singleApps = new ArrayList<>();
	public final List<JsonObject> normalApps = new ArrayList<>();
	private int nextId = 1;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		data = server.data("swms_jzdgz").deepCopy();
		copy("cultureApplications", cultureApps);
		copy("graduateApplications", graduateApps);
		copy("singleApplications", singleApps);
		copy("normalApplications", normalApps);
		server.route("/DSPJsonBind/GetAllAcademicYearBind", this::terms);
		server.route("/MobileCultureScholarship/GetCultureScholarshipNoticePage", this::cultureNotices);
		server.route("/MobileCultureScholarship/ApplyDecide", this::cultureApplicant);
		server.route("/CultureScholarshipType/GetTypeBind", req -> bind(data.getAsJsonArray("cultureTypes")));
		server.route("/CultureScholarshipName/GetNameBind", req -> bind(child("cultureTypes", req.param("TypeId"), "names")));
		server.route("/CultureScholarshipLevel/GetLevelBind", req -> bind(child("cultureTypes", req.param("TypeId"), "levels")));
		server.route("/CultureScholarshipGrade/GetGradeBind", req -> bind(gradesOf(req.param("LevelId"))));
		server.route("/MobileCultureScholarship/GetGradeMoney", this::gradeMoney);
		server.route("/MobileCultureScholarship/CreateApply", this::cultureApply);
		server.route("/MobileCultureScholarship/GetCultureScholarshipApplyPage", this::cultureRecords);
		server.route("/MobileCultureScholarship/GetApproveListByApplyId", req -> approveList(req, cultureApps));
		server.route("/PostgraduateScholarship/GetApplyInfo", req -> msg(true, data.get("graduateNotice").getAsString()));
		server.route("/MobilePostgraduateScholarship/ApplyDecide", this::graduateInfo);
		server.route("/MobilePostgraduateScholarship/Apply", this::graduateApply);
		server.route("/MobilePostgraduateScholarship/GetPostgraduateScholarshipApplyPage", this::graduateRecords);
		server.route("/MobilePostgraduateScholarship/GetProcessInfoPage", this::graduateProcess);
		server.route("/MobileSingleScholarship/GetSingleScholarshipNoticePage", this::singleNotices);
		server.route("/MobileSingleScholarship/ApplyDecide", this::singleApplicant);
		server.route("/MobileSingleScholarship/CreateSingleScholarshipApply", this::singleApply);
		server.route("/MobileSingleScholarship/GetSingleScholarshipApplyPage", this::singleRecords);
		server.route("/MobileSingleScholarship/GetApproveListByApplyId", req -> approveList(req, singleApps));
		server.route("/MobileSubsidization/GetSubsidizationPage", this::awards);
		server.route("/MobileAcademicScholarship/GetApplyInfo", this::normalInfo);
		server.route("/MobileAcademicScholarship/ASApply", this::normalApply);
		server.route("/MobileAcademicScholarship/GetASPublicViewPage", this::publicView);
	}

	private void copy(String key, List<JsonObject> into) {
		for (JsonElement e : data.getAsJsonArray(key)) {
			into.add(e.getAsJsonObject());
		}
	}

	// ---- academic years

	private Reply terms(Req req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("terms")) {
			JsonObject t = new JsonObject();
			String id = e.getAsJsonObject().get("Id").getAsString();
			t.addProperty("Id", id);
			t.addProperty("Name", e.getAsJsonObject().get("Name").getAsString());
			t.addProperty("IsSelected", id.equals(currentTerm()));
			list.add(t);
		}
		return ok(list);
	}

	private String currentTerm() {
		return data.get("currentTerm").getAsString();
	}

	private JsonObject calendar(String termId) {
		JsonObject t = find(data.getAsJsonArray("terms"), termId);
		JsonObject c = new JsonObject();
		c.addProperty("Name", t.get("Name").getAsString());
		c.addProperty("Number", termId.substring(0, 4));
		c.addProperty("BeginDate", date(t.get("BeginDate").getAsString()));
		c.addProperty("EndDate", date(t.get("EndDate").getAsString()));
		c.addProperty("CalendarType", 1);
		c.addProperty("Flag", 1);
		c.addProperty("WeekOrder", 0);
		c.addProperty("Id", termId);
		return c;
	}

	// ---- culture and technology scholarship

	private Reply cultureNotices(Req req) {
		String number = user(req);
		if (number == null) {
			return notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("cultureNotices")) {
			JsonObject n = e.getAsJsonObject();
			int have = 0, pending = 0;
			for (JsonObject a : cultureApps) {
				if (a.get("Student").getAsString().equals(number) && a.get("Notice").equals(n.get("Id"))) {
					have++;
					if ("待审核".equals(a.get("ApproveState").getAsString())) {
						pending++;
					}
				}
			}
			JsonObject r = new JsonObject();
			r.add("Title", n.get("Title"));
			r.addProperty("StartDate", date(n.get("StartDate").getAsString()));
			r.addProperty("EndDate", date(n.get("EndDate").getAsString()));
			r.addProperty("NoticeDate", date(n.get("NoticeDate").getAsString()));
			r.add("ApplyDescription", n.get("ApplyDescription"));
			r.add("Attachments", n.get("Attachments"));
			r.addProperty("UniversityId", "u1");
			r.addProperty("UnApproveCount", pending);
			r.addProperty("HaveApproveCount", have);
			r.add("Id", n.get("Id"));
			r.add("SchoolCalendar", calendar(n.get("Term").getAsString()));
			rows.add(r);
		}
		return page(req, rows);
	}

	private Reply cultureApplicant(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		if (find(data.getAsJsonArray("cultureNotices"), req.param("CultureScholarshipSettingId")) == null) {
			return msg(false, "该通知不存在");
		}
		JsonObject r = new JsonObject();
		r.add("Number", student.get("number"));
		r.add("Name", student.get("name"));
		r.add("BankAccount", student.get("BankAccount"));
		return ok(r);
	}

	/** Id/Name items of a bind list; an unknown parent gives an empty list, which is refused. */
	private Reply bind(JsonArray items) {
		if (items == null || items.size() == 0) {
			return msg(false, "没有可选的项目");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : items) {
			JsonObject o = new JsonObject();
			o.add("Id", e.getAsJsonObject().get("Id"));
			o.add("Name", e.getAsJsonObject().get("Name"));
			o.addProperty("IsSelected", false);
			list.add(o);
		}
		return ok(list);
	}

	private JsonArray child(String listKey, String id, String childKey) {
		JsonObject parent = find(data.getAsJsonArray(listKey), id);
		return parent == null ? null : parent.getAsJsonArray(childKey);
	}

	/** The culture award level with the id, with its type: {type, level}, or null. */
	private JsonObject[] level(String levelId) {
		for (JsonElement t : data.getAsJsonArray("cultureTypes")) {
			JsonObject l = find(t.getAsJsonObject().getAsJsonArray("levels"), levelId);
			if (l != null) {
				return new JsonObject[] { t.getAsJsonObject(), l };
			}
		}
		return null;
	}

	private JsonArray gradesOf(String levelId) {
		JsonObject[] tl = level(levelId);
		return tl == null ? null : tl[1].getAsJsonArray("grades");
	}

	/** {type, level, grade} of a grade id, or null. */
	private JsonObject[] grade(String gradeId) {
		for (JsonElement t : data.getAsJsonArray("cultureTypes")) {
			for (JsonElement l : t.getAsJsonObject().getAsJsonArray("levels")) {
				JsonObject g = find(l.getAsJsonObject().getAsJsonArray("grades"), gradeId);
				if (g != null) {
					return new JsonObject[] { t.getAsJsonObject(), l.getAsJsonObject(), g };
				}
			}
		}
		return null;
	}

	/** {type, name} of an award name id, or null. */
	private JsonObject[] awardName(String nameId) {
		for (JsonElement t : data.getAsJsonArray("cultureTypes")) {
			JsonObject n = find(t.getAsJsonObject().getAsJsonArray("names"), nameId);
			if (n != null) {
				return new JsonObject[] { t.getAsJsonObject(), n };
			}
		}
		return null;
	}

	private Reply gradeMoney(Req req) {
		JsonObject[] g = grade(req.param("GradeId"));
		return g == null ? msg(false, "评分等级不存在") : msg(true, g[2].get("Amount").getAsString());
	}

	private synchronized Reply cultureApply(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		JsonObject d = req.dataJson();
		String noticeId = str(d.getAsJsonObject("CultureScholarshipSetting"), "Id");
		String nameId = str(d.getAsJsonObject("CultureScholarshipName"), "Id");
		JsonObject[] name = awardName(nameId);
		JsonObject[] grade = grade(str(d.getAsJsonObject("CultureScholarshipGrade"), "Id"));
		if (find(data.getAsJsonArray("cultureNotices"), noticeId) == null) {
			return msg(false, "该通知不存在");
		}
		if (name == null || grade == null) {
			return msg(false, "请选择奖项名称和评分等级");
		}
		if (name[0] != grade[0]) {
			return msg(false, "奖项名称与评分等级不属于同一奖项类别");
		}
		if (str(d, "AwardName").isEmpty() || str(d, "ApplyReason").isEmpty()) {
			return msg(false, "请填写奖项全称和申请理由");
		}
		String number = student.get("number").getAsString();
		for (JsonObject a : cultureApps) {
			if (a.get("Student").getAsString().equals(number) && a.get("Notice").getAsString().equals(noticeId)
					&& a.get("Name").getAsString().equals(nameId)) {
				return msg(false, "您已申请过该奖项，同一奖项不能重复申请");
			}
		}
		JsonObject a = newApplication("wa", student);
		a.addProperty("Notice", noticeId);
		a.addProperty("Name", nameId);
		a.add("Grade", grade[2].get("Id"));
		a.add("AwardName", d.get("AwardName"));
		a.add("ApplyReason", d.get("ApplyReason"));
		a.addProperty("ApproveState", "待审核");
		cultureApps.add(0, a);
		return msg(true, "");
	}

	private Reply cultureRecords(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : mine(cultureApps, student)) {
			JsonObject notice = find(data.getAsJsonArray("cultureNotices"), a.get("Notice").getAsString());
			if (!notice.get("Term").getAsString().equals(req.param("SchoolCalendarId"))) {
				continue;
			}
			JsonObject[] g = grade(a.get("Grade").getAsString());
			JsonObject r = new JsonObject();
			r.add("Id", a.get("Id"));
			r.add("TypeName", g[0].get("Name"));
			r.add("LevelName", g[1].get("Name"));
			r.add("GradeName", g[2].get("Name"));
			r.add("NameName", awardName(a.get("Name").getAsString())[1].get("Name"));
			r.add("SchoolCalendarName", calendar(notice.get("Term").getAsString()).get("Name"));
			r.add("AwardName", a.get("AwardName"));
			r.addProperty("IsGroup", "否");
			r.add("GradeAmount", g[2].get("Amount"));
			r.add("StudentNo", student.get("number"));
			r.add("Name", student.get("name"));
			r.add("BankAccount", student.get("BankAccount"));
			r.addProperty("Attachment", "无");
			r.addProperty("Commendation", "无");
			r.add("ApproveState", a.get("ApproveState"));
			r.add("ApplyDate", a.get("ApplyDate"));
			r.add("ApplyReason", a.get("ApplyReason"));
			rows.add(r);
		}
		return page(req, rows);
	}

	/** The approval steps of one of the student's applications (param ApplyId). */
	private Reply approveList(Req req, List<JsonObject> apps) {
		JsonObject a = application(req, apps);
		if (a == null) {
			return msg(false, "申请记录不存在");
		}
		JsonArray list = new JsonArray();
		int i = 0;
		for (JsonElement e : a.getAsJsonArray("Steps")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject r = new JsonObject();
			r.addProperty("Id", a.get("Id").getAsString() + "-" + (++i));
			r.add("ApproverOrganization", s.get("Unit"));
			r.add("ApproverName", s.get("Approver"));
			r.add("ApproveDate", s.get("Date"));
			r.add("ApproveOption", s.get("Result"));
			r.add("ApproveNote", s.get("Remark"));
			r.addProperty("approveType", i); // the key as ApproveDataObj reads it
			list.add(r);
		}
		return ok(list);
	}

	private JsonObject application(Req req, List<JsonObject> apps) {
		JsonObject student = currentStudent(req);
		if (student != null) {
			for (JsonObject a : mine(apps, student)) {
				if (a.get("Id").getAsString().equals(req.param("ApplyId"))) {
					return a;
				}
			}
		}
		return null;
	}

	// ---- postgraduate scholarship

	private Reply graduateInfo(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		JsonObject g = student.getAsJsonObject("graduate");
		if (g == null) {
			return msg(false, "您不是研究生，不能申请研究生普通奖学金");
		}
		JsonObject r = new JsonObject();
		r.add("Number", student.get("number"));
		r.add("Name", student.get("name"));
		r.add("BankAccount", student.get("BankAccount"));
		r.add("GraduateType", g.get("GraduateType"));
		r.add("IDCardNo", student.get("IDCardNo"));
		r.add("SchoolCalendarName", calendar(currentTerm()).get("Name"));
		r.add("PractiseState", g.get("PractiseState"));
		r.add("Mentor", g.get("Mentor"));
		r.add("LearnYear", g.get("LearnYear"));
		r.add("WorkYear", g.get("WorkYear"));
		r.addProperty("IsApply", appliedThisYear(student) ? "已申请" : "未申请");
		return ok(r);
	}

	private boolean appliedThisYear(JsonObject student) {
		for (JsonObject a : mine(graduateApps, student)) {
			if (a.get("Term").getAsString().equals(currentTerm())) {
				return true;
			}
		}
		return false;
	}

	private synchronized Reply graduateApply(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		if (student.getAsJsonObject("graduate") == null) {
			return msg(false, "您不是研究生，不能申请研究生普通奖学金");
		}
		if (appliedThisYear(student)) {
			return msg(false, "您该学年已提交申请");
		}
		JsonObject d = req.dataJson();
		if (!data.getAsJsonObject("graduateTypes").has(str(d, "GraduateType"))) {
			return msg(false, "请选择工资类别");
		}
		if (!data.getAsJsonObject("practiseStates").has(str(d, "PractiseState"))) {
			return msg(false, "请选择学习状态");
		}
		if (!data.getAsJsonArray("learnYears").contains(d.get("LearnYear"))) {
			return msg(false, "请选择学制");
		}
		if (str(d, "Mentor").isEmpty()) {
			return msg(false, "请填写导师");
		}
		if (!str(d, "WorkYear").matches("\\d{1,2}")) {
			return msg(false, "工龄须为整数年");
		}
		if (!str(d, "BankAccount").matches("\\d{16,19}")) {
			return msg(false, "工行卡号有误");
		}
		JsonObject a = newApplication("ga", student);
		a.addProperty("Term", currentTerm());
		for (String k : new String[] { "GraduateType", "PractiseState", "Mentor", "LearnYear", "WorkYear", "BankAccount" }) {
			a.add(k, d.get(k));
		}
		a.addProperty("ApproveState", "待审核");
		graduateApps.add(0, a);
		return msg(true, "");
	}

	private Reply graduateRecords(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : mine(graduateApps, student)) {
			JsonObject r = new JsonObject();
			r.add("Id", a.get("Id"));
			r.add("Number", student.get("number"));
			r.add("Name", student.get("name"));
			r.add("BankAccount", a.get("BankAccount"));
			r.add("GraduateType", data.getAsJsonObject("graduateTypes").get(a.get("GraduateType").getAsString()));
			r.add("IDCardNo", student.get("IDCardNo"));
			r.add("SchoolCalendarName", calendar(a.get("Term").getAsString()).get("Name"));
			r.add("PractiseState", data.getAsJsonObject("practiseStates").get(a.get("PractiseState").getAsString()));
			r.add("Mentor", a.get("Mentor"));
			r.add("ApproveState", a.get("ApproveState"));
			r.add("ApplyDate", a.get("ApplyDate"));
			r.add("LearnYear", a.get("LearnYear"));
			r.add("WorkYear", a.get("WorkYear"));
			rows.add(r);
		}
		return page(req, rows);
	}

	private Reply graduateProcess(Req req) {
		JsonObject a = application(req, graduateApps);
		if (a == null) {
			return msg(false, "申请记录不存在");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : a.getAsJsonArray("Steps")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject r = new JsonObject();
			r.add("Approver", s.get("Approver"));
			r.add("ApproveDate", s.get("Date"));
			r.add("ApproveRemark", s.get("Remark"));
			r.add("ApproveResult", s.get("Result"));
			r.add("ApproveUnit", s.get("Unit"));
			rows.add(r);
		}
		return page(req, rows);
	}

	// ---- single-item scholarship

	private Reply singleNotices(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("singleNotices")) {
			JsonObject n = e.getAsJsonObject();
			if (!n.get("Term").getAsString().equals(req.param("SchoolCalendarId"))) {
				continue;
			}
			int count = 0;
			for (JsonObject a : mine(singleApps, student)) {
				if (a.get("Notice").equals(n.get("Id"))) {
					count++;
				}
			}
			JsonObject r = new JsonObject();
			r.add("SchoolCalendar", calendar(n.get("Term").getAsString()));
			r.add("SingleScholarshipType", find(data.getAsJsonArray("singleTypes"), n.get("Type").getAsString()));
			r.add("IsMulti", n.get("IsMulti"));
			r.add("College", data.get("college"));
			r.add("Month", n.get("Month"));
			r.addProperty("EducationLevel", "本科");
			r.add("Title", n.get("Title"));
			r.addProperty("StartDate", date(n.get("StartDate").getAsString()));
			r.addProperty("EndDate", date(n.get("EndDate").getAsString()));
			r.addProperty("NoticeDate", date(n.get("NoticeDate").getAsString()));
			r.add("Name", n.get("Name"));
			r.add("Amount", n.get("Amount"));
			r.add("SingleScholarshipLevels", n.get("Levels"));
			r.add("Count", n.get("Count"));
			r.addProperty("TotalAmount", n.get("Amount").getAsDouble() * n.get("Count").getAsInt());
			r.addProperty("IsSendByMsg", false);
			r.addProperty("RecordCount", count);
			r.add("Id", n.get("Id"));
			rows.add(r);
		}
		return page(req, rows);
	}

	private Reply singleApplicant(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		if (find(data.getAsJsonArray("singleNotices"), req.param("SingleScholarshipNoticeId")) == null) {
			return msg(false, "该通知不存在");
		}
		JsonObject r = new JsonObject();
		r.add("Number", student.get("number"));
		r.add("Name", student.get("name"));
		r.add("BankSwiftCode", student.get("BankSwiftCode"));
		r.add("BankAccount", student.get("BankAccount"));
		return ok(r);
	}

	private synchronized Reply singleApply(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		JsonObject d = req.dataJson();
		JsonObject notice = find(data.getAsJsonArray("singleNotices"), str(d, "Id"));
		if (notice == null) {
			return msg(false, "该通知不存在");
		}
		for (JsonObject a : mine(singleApps, student)) {
			if (a.get("Notice").getAsString().equals(str(d, "Id"))) {
				return msg(false, "您已申请过该单项奖学金，不能重复申请");
			}
		}
		JsonObject level = find(notice.getAsJsonArray("Levels"), str(d.getAsJsonObject("SingleScholarshipLevel"), "Id"));
		if (level == null) {
			return msg(false, "请选择奖项等级");
		}
		String times = str(d, "MultiNumber");
		if (!times.matches("[1-9]\\d?") || !notice.get("IsMulti").getAsBoolean() && !times.equals("1")) {
			return msg(false, "奖励次数有误");
		}
		if (str(d, "ApplyReason").isEmpty()) {
			return msg(false, "请输入申请理由");
		}
		JsonObject a = newApplication("da", student);
		a.add("Notice", notice.get("Id"));
		a.add("Level", level.get("Id"));
		a.addProperty("MultiNumber", Integer.parseInt(times));
		a.add("ApplyReason", d.get("ApplyReason"));
		a.addProperty("ApproveState", 0);
		singleApps.add(0, a);
		return msg(true, "");
	}

	private Reply singleRecords(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : mine(singleApps, student)) {
			JsonObject n = find(data.getAsJsonArray("singleNotices"), a.get("Notice").getAsString());
			JsonObject level = find(n.getAsJsonArray("Levels"), a.get("Level").getAsString());
			JsonObject r = new JsonObject();
			r.add("SingleScholarshipLevelName", level.get("Name"));
			r.add("ApplyReason", a.get("ApplyReason"));
			r.addProperty("Attachment", "无");
			r.addProperty("Commendation", "无");
			r.add("ApproveState", a.get("ApproveState"));
			r.addProperty("ApplyDate", date(a.get("ApplyDate").getAsString()));
			r.add("BankSwiftCodeName", student.get("BankSwiftCode"));
			r.add("BankAccount", student.get("BankAccount"));
			r.add("SchoolCalendarName", calendar(n.get("Term").getAsString()).get("Name"));
			r.add("Month", n.get("Month"));
			r.add("TypeName", find(data.getAsJsonArray("singleTypes"), n.get("Type").getAsString()).get("Name"));
			r.add("NoticeName", n.get("Name"));
			r.add("Number", student.get("number"));
			r.add("Name", student.get("name"));
			r.addProperty("Amount", level.get("Amount").getAsDouble() * a.get("MultiNumber").getAsInt());
			r.add("MultiNumber", a.get("MultiNumber"));
			r.add("Id", a.get("Id"));
			rows.add(r);
		}
		return page(req, rows);
	}

	// ---- passed awards

	private Reply awards(Req req) {
		String number = user(req);
		if (number == null) {
			return notLoggedIn();
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("awards")) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("Student").getAsString().equals(number) && w.get("Term").getAsString().equals(req.param("SchoolCalendarId"))) {
				JsonObject r = new JsonObject();
				r.add("SchoolCalendar", calendar(w.get("Term").getAsString()));
				r.add("SubsidizationType", w.get("Type"));
				r.addProperty("SubsidizationDate", date(w.get("Date").getAsString()));
				r.add("SubsidizationName", w.get("Name"));
				r.add("SubsidizationAmount", w.get("Amount"));
				r.add("SubsidizationUnit", w.get("Unit"));
				rows.add(r);
			}
		}
		return page(req, rows);
	}

	// ---- comprehensive scholarship

	private String normalId(JsonObject student) {
		return "as-" + student.get("number").getAsString() + "-" + currentTerm();
	}

	private Reply normalInfo(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		JsonObject r = new JsonObject();
		r.addProperty("Id", normalId(student));
		r.add("Number", student.get("number"));
		r.add("Name", student.get("name"));
		for (String k : new String[] { "BankAccount", "Gender" }) {
			r.add(k, student.get(k));
		}
		r.add("CollegeName", student.get("college"));
		r.add("ProfessionName", student.get("ProfessionName"));
		r.add("Grade", student.get("Grade"));
		r.add("ClassName", student.get("className"));
		for (String k : new String[] { "Rank", "ScoreOrder", "ScholarshipLevel" }) {
			r.add(k, student.get(k));
		}
		return ok(r);
	}

	private synchronized Reply normalApply(Req req) {
		JsonObject student = currentStudent(req);
		if (student == null) {
			return notLoggedIn();
		}
		JsonObject d = req.dataJson();
		if (!str(d, "Id").equals(normalId(student))) {
			return msg(false, "申请信息有误，请重新打开申请页面");
		}
		if (str(d, "Identify").isEmpty()) {
			return msg(false, "请输入自我鉴定");
		}
		for (JsonObject a : mine(normalApps, student)) {
			if (a.get("Term").getAsString().equals(currentTerm())) {
				return msg(false, "您已提交过本学年的综合奖学金申请，不能重复提交");
			}
		}
		JsonObject a = new JsonObject();
		a.add("Student", student.get("number"));
		a.addProperty("Term", currentTerm());
		a.add("Identify", d.get("Identify"));
		a.addProperty("ApplyTime", now());
		normalApps.add(0, a);
		return msg(true, "");
	}

	private Reply publicView(Req req) {
		JsonObject view = data.getAsJsonObject("publicView");
		List<JsonObject> rows = new ArrayList<>();
		int i = 0;
		for (JsonElement e : view.getAsJsonArray("rows")) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			r.addProperty("Id", "pv" + (++i));
			rows.add(r);
		}
		rows.sort(Comparator.comparingInt(r -> r.get("Rank").getAsInt()));
		JsonObject reply = pageJson(req, rows);
		JsonObject extend = new JsonObject();
		extend.add("RankInfo", view.get("RankInfo"));
		extend.add("PublicContent", view.get("PublicContent"));
		reply.getAsJsonObject("ReturnObj").add("Extend", extend);
		return Reply.json(reply);
	}

	// ---- common

	private Reply page(Req req, List<JsonObject> rows) {
		return Reply.json(pageJson(req, rows));
	}

	/** One page of the rows: PageStart is the 0-based page index, echoed back. */
	private JsonObject pageJson(Req req, List<JsonObject> rows) {
		int start = Math.max(0, toInt(req.param("PageStart"), 0));
		int limit = Math.max(1, toInt(req.param("PageLimit"), 10));
		int total = rows.size();
		JsonArray list = new JsonArray();
		for (int i = start * limit; i < Math.min(total, (start + 1) * limit); i++) {
			list.add(rows.get(i));
		}
		JsonObject r = new JsonObject();
		r.addProperty("Total", total);
		r.addProperty("TotalPages", (total + limit - 1) / limit);
		r.addProperty("PageStart", start);
		r.addProperty("PageLimit", limit);
		r.addProperty("HasPreviousPage", start > 0);
		r.addProperty("HasNextPage", (start + 1) * limit < total);
		r.add("DataList", list);
		JsonObject reply = new JsonObject();
		reply.addProperty("Success", true);
		reply.addProperty("Msg", "");
		reply.add("ReturnObj", r);
		return reply;
	}

	private JsonObject newApplication(String prefix, JsonObject student) {
		JsonObject a = new JsonObject();
		a.addProperty("Id", prefix + "-new" + (nextId++));
		a.add("Student", student.get("number"));
		a.addProperty("ApplyDate", now());
		JsonArray steps = new JsonArray();
		JsonObject first = new JsonObject();
		first.add("Unit", student.get("college"));
		first.addProperty("Approver", "");
		first.addProperty("Date", "");
		first.addProperty("Result", "待审核");
		first.addProperty("Remark", "");
		steps.add(first);
		a.add("Steps", steps);
		return a;
	}

	private static List<JsonObject> mine(List<JsonObject> apps, JsonObject student) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : apps) {
			if (a.get("Student").equals(student.get("number"))) {
				out.add(a);
			}
		}
		return out;
	}

	private String user(Req req) {
		return server.user(SwmsRoutes.SYSTEM, req);
	}

	/** The logged-in student (students.json) with this module's fields (swms_jzdgz.json) added. */
	private JsonObject currentStudent(Req req) {
		String number = user(req);
		JsonObject base = number == null ? null : SwmsRoutes.student(server, number);
		if (base == null) {
			return null;
		}
		JsonObject s = base.deepCopy();
		JsonObject extra = data.getAsJsonObject("students").getAsJsonObject(number);
		if (extra != null) {
			for (String k : extra.keySet()) {
				s.add(k, extra.get(k));
			}
		}
		return s;
	}

	private static JsonObject find(JsonArray list, String id) {
		if (list != null) {
			for (JsonElement e : list) {
				if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString().trim();
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "yyyy-MM-dd[ HH:mm]" -> "/Date(ms)/" as the system sends dates the app parses. */
	static String date(String text) {
		try {
			String f = text.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
			return "/Date(" + new SimpleDateFormat(f, Locale.CHINA).parse(text).getTime() + ")/";
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	private static Reply ok(JsonElement returnObj) {
		JsonObject r = new JsonObject();
		r.addProperty("Success", true);
		r.addProperty("Msg", "");
		r.add("ReturnObj", returnObj);
		return Reply.json(r);
	}

	private static Reply msg(boolean success, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("Success", success);
		r.addProperty("Msg", msg);
		return Reply.json(r);
	}

	private static Reply notLoggedIn() {
		return msg(false, "请先登录学工系统");
	}
}
