package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in server part: the student-work system's student affairs and comprehensive evaluation.
 * Class activity applications (/ClassOnline/CreateApplication, /MobileClassOnline/*), holiday stays
 * (/MobileHolidayStayAdmin/*: the current notice, apply, page, revoke, update), the student's class
 * that the student record carries for the activity form, terms (/MarkDetail/GetSchoolCalendarBind),
 * evaluation mark types in levels, bonus applications, revokes, passed records and the ranking
 * (/MarkApply/CreateMarkApply, /MobileEvaluation/*). Seed data: stubs/data/swms_xssw_zhpc.json; the
 * applications live in this object for the run. Passed records are the approved applications plus
 * the entries a counsellor made; the ranking's moral mark is the base mark plus the passed records
 * of that term, and the total is 70% score plus 30% moral mark.
 */
public class AffairsRoutes implements StandInServer.Routes {

	private static final String PENDING = "待审核";

	private StandInServer server;
	private JsonObject seed;
	private int nextId = 100;
	/** the current holiday stay notice, null when there is none */
	public JsonObject notice;
	public final List<JsonObject> activities = new ArrayList<>();
	public final List<JsonObject> stays = new ArrayList<>();
	public final List<JsonObject> markApplies = new ArrayList<>();
	private final Map<String, JsonObject> types = new HashMap<>();

	@Override
	public void register(StandInServer server) {
		this.server = server;
		seed = server.data("swms_xssw_zhpc").deepCopy();
		notice = seed.getAsJsonObject("notice");
		seed.getAsJsonArray("activities").forEach(e -> activities.add(e.getAsJsonObject()));
		seed.getAsJsonArray("stays").forEach(e -> stays.add(e.getAsJsonObject()));
		seed.getAsJsonArray("markApplies").forEach(e -> markApplies.add(e.getAsJsonObject()));
		indexTypes(seed.getAsJsonObject("markTypes"), str(seed.getAsJsonObject("markTypes"), "Name"));
		server.route("/ClassOnline/CreateApplication", this::createActivity);
		server.route("/MobileClassOnline/GetActivityApplyPage", req -> page(req, activities, this::activityRow));
		server.route("/MobileClassOnline/RevokeActivityApply", req -> revoke(req, activities));
		server.route("/MobileHolidayStayAdmin/GetCurrentNotice", this::currentNotice);
		server.route("/MobileHolidayStayAdmin/CreateStayApply", this::createStay);
		server.route("/MobileHolidayStayAdmin/GetHolidayStayPage", req -> page(req, stays, this::stayRow));
		server.route("/MobileHolidayStayAdmin/RevokeStayApply", req -> revoke(req, stays));
		server.route("/MobileHolidayStayAdmin/UpdateStayApply", this::updateStay);
		server.route("/MarkDetail/GetSchoolCalendarBind", this::terms);
		server.route("/MobileEvaluation/GetEvaluationType", this::markTypes);
		server.route("/MarkApply/CreateMarkApply", this::createMarkApply);
		server.route("/MobileEvaluation/GetApplyPage", req -> page(req, markApplies, this::markApplyRow));
		server.route("/MobileEvaluation/RevokeApply", req -> revoke(req, markApplies));
		server.route("/MobileEvaluation/GetDetailPage", req -> page(req, passed(), this::passedRow));
		server.route("/MobileEvaluation/GetEvaluationRank", this::rank);
	}

	// ---- replies and helpers

	private static Reply ok(String msg, JsonElement returnObj) {
		JsonObject r = new JsonObject();
		r.addProperty("Success", true);
		r.addProperty("Msg", msg);
		if (returnObj != null) {
			r.add("ReturnObj", returnObj);
		}
		return Reply.json(r);
	}

	private static Reply fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("Success", false);
		r.addProperty("Msg", msg);
		return Reply.json(r);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A date of the data ("yyyy-MM-dd") as the server's JSON writes dates: "/Date(ms)/" (UTC midnight). */
	private static String aspDate(String ymd) {
		return ymd.isEmpty() ? "" : "/Date(" + LocalDate.parse(ymd).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + ")/";
	}

	private static boolean isDate(String s) {
		return s.matches("\\d{4}-\\d{2}-\\d{2}");
	}

	private static int intParam(Req req, String name, int dflt) {
		try {
			return Integer.parseInt(req.param(name));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The student the request names by StuId (a person id), else the one of the session. */
	private JsonObject student(Req req) {
		String personId = req.param("StuId");
		if (!personId.isEmpty()) {
			for (JsonElement e : server.data("students").getAsJsonArray("students")) {
				if (str(e.getAsJsonObject(), "personId").equals(personId)) {
					return e.getAsJsonObject();
				}
			}
		}
		String number = server.user(SwmsRoutes.SYSTEM, req);
		return number == null ? null : SwmsRoutes.student(server, number);
	}

	private JsonObject classOf(JsonObject student) {
		JsonObject c = seed.getAsJsonObject("classes").getAsJsonObject(str(student, "className"));
		return c == null ? new JsonObject() : c;
	}

	private String newId(String prefix) {
		return prefix + (nextId++);
	}

	/** The user's rows that pass the request's filters, newest first, as one page of the envelope. */
	private synchronized Reply page(Req req, List<JsonObject> all, Function<JsonObject, JsonObject> row) {
		JsonObject st = student(req);
		if (st == null) {
			return fail("请先登录");
		}
		String number = str(st, "number");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : all) {
			if (number.equals(str(o, "Number")) && matches(req, o, "SchoolCalendarId") && matches(req, o, "HolidayTypeCode")) {
				rows.add(o);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, "LogDate").isEmpty() ? str(o, "ApplyDate") : str(o, "LogDate")).reversed());
		int start = Math.max(0, intParam(req, "PageStart", 0));
		int limit = Math.max(1, intParam(req, "PageLimit", 10));
		int pages = (rows.size() + limit - 1) / limit;
		JsonArray list = new JsonArray();
		for (int i = start * limit; i < Math.min(rows.size(), (start + 1) * limit); i++) {
			list.add(row.apply(rows.get(i)));
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("Total", rows.size());
		ret.addProperty("TotalPages", pages);
		ret.addProperty("PageStart", start);
		ret.addProperty("PageLimit", limit);
		ret.addProperty("HasPreviousPage", start > 0);
		ret.addProperty("HasNextPage", start + 1 < pages);
		ret.add("DataList", list);
		return ok("获取成功", ret);
	}

	/** An empty filter, or one the request doesn't send, takes every row. */
	private static boolean matches(Req req, JsonObject o, String key) {
		String want = req.param(key);
		return want.isEmpty() || want.equals(str(o, key));
	}

	/** Revokes one of the user's applications while it waits for approval; it is then gone. */
	private synchronized Reply revoke(Req req, List<JsonObject> all) {
		JsonObject st = student(req);
		String id = req.param("Id");
		for (JsonObject o : all) {
			if (st != null && id.equals(str(o, "Id")) && str(st, "number").equals(str(o, "Number"))) {
				if (!PENDING.equals(str(o, "ApproveState"))) {
					return fail("该申请已审核，不能撤销");
				}
				all.remove(o);
				return ok("撤销成功", null);
			}
		}
		return fail("申请不存在");
	}

	// ---- class activities

	private synchronized Reply createActivity(Req req) {
		JsonObject st = student(req);
		if (st == null) {
			return fail("请先登录");
		}
		JsonObject d = req.dataJson();
		if (!str(d, "ActivityStudentNum").matches("[1-9]\\d*") || !str(d, "BusNum").matches("\\d+")) {
			return fail("活动人数和车辆数量必须是整数");
		}
		if (!str(d, "LeaderTel").matches("1\\d{10}") || !str(d, "PrincipalTel").matches("1\\d{10}")) {
			return fail("联系电话格式不正确");
		}
		String start = str(d, "StartTime");
		String end = str(d, "EndTime");
		if (!isDate(start) || !isDate(end) || start.compareTo(end) > 0) {
			return fail("活动时间不正确");
		}
		if (start.compareTo(LocalDate.now().toString()) < 0) {
			return fail("活动开始时间不能早于今天");
		}
		JsonObject a = d.deepCopy();
		a.addProperty("Id", newId("A"));
		a.addProperty("Number", str(st, "number"));
		a.addProperty("ApplyDate", LocalDate.now().toString());
		a.addProperty("ApproveState", PENDING);
		activities.add(a);
		return ok("活动申请已提交，请等待审核", null);
	}

	private JsonObject activityRow(JsonObject a) {
		JsonObject st = SwmsRoutes.student(server, str(a, "Number"));
		JsonObject r = new JsonObject();
		for (String k : new String[] { "Id", "ClassName", "ActivityStudentNum", "BusNum", "LeaderName", "LeaderTel",
				"PrincipalName", "PrincipalTel", "DeparturePlace", "Destination", "ActivityContent", "ApproveState" }) {
			r.addProperty(k, str(a, k));
		}
		r.addProperty("ApplicantName", str(st, "name"));
		r.addProperty("CollegeName", str(st, "college"));
		r.addProperty("Grade", str(classOf(st), "Grade"));
		for (String k : new String[] { "ApplyDate", "StartTime", "EndTime" }) {
			r.addProperty(k, aspDate(str(a, k)));
		}
		return r;
	}

	// ---- holiday stays

	private JsonObject stayOfNotice(String number) {
		for (JsonObject s : stays) {
			if (notice != null && number.equals(str(s, "Number")) && str(notice, "Id").equals(str(s, "NoticeId"))) {
				return s;
			}
		}
		return null;
	}

	private synchronized Reply currentNotice(Req req) {
		JsonObject st = student(req);
		if (st == null) {
			return fail("请先登录");
		}
		if (notice == null) {
			return fail("当前没有假期留校通知");
		}
		return ok(stayOfNotice(str(st, "number")) == null ? "未申请" : "你已提交本次留校申请，请到申请记录中查看", notice);
	}

	/** The reason of the notice with the id, or null. */
	private JsonObject reason(JsonObject category) {
		for (JsonElement e : notice.getAsJsonArray("ReasonList")) {
			if (str(e.getAsJsonObject(), "Id").equals(str(category, "Id"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Checks the stay fields of an application or update against the notice; the refusal, or null. */
	private String checkStay(JsonObject d) {
		String start = str(d, "StayStartDate");
		String end = str(d, "StayEndDate");
		if (!isDate(start) || !isDate(end) || start.compareTo(end) > 0
				|| start.compareTo(str(notice, "StartDate")) < 0 || end.compareTo(str(notice, "EndDate")) > 0) {
			return "留校日期必须在假期之内";
		}
		if (!str(d, "Tel").matches("1\\d{10}")) {
			return "联系号码格式不正确";
		}
		if (str(d, "StayAddress").trim().isEmpty()) {
			return "请填写留校宿舍";
		}
		if (reason(d.getAsJsonObject("StayReasonCategory")) == null) {
			return "请选择留校原因";
		}
		return null;
	}

	private void putStay(JsonObject s, JsonObject d) {
		for (String k : new String[] { "StayStartDate", "StayEndDate", "Tel", "StayAddress", "IsEatDinner", "StayReason" }) {
			s.addProperty(k, str(d, k));
		}
		s.addProperty("StayReasonCategoryName", str(reason(d.getAsJsonObject("StayReasonCategory")), "Name"));
	}

	private synchronized Reply createStay(Req req) {
		JsonObject st = student(req);
		if (st == null) {
			return fail("请先登录");
		}
		JsonObject d = req.dataJson();
		if (notice == null || !d.has("StaySetting") || !str(notice, "Id").equals(str(d.getAsJsonObject("StaySetting"), "Id"))) {
			return fail("该留校通知已失效");
		}
		if (stayOfNotice(str(st, "number")) != null) {
			return fail("你已提交本次留校申请");
		}
		String refusal = checkStay(d);
		if (refusal != null) {
			return fail(refusal);
		}
		JsonObject s = new JsonObject();
		s.addProperty("Id", newId("S"));
		s.addProperty("Number", str(st, "number"));
		s.addProperty("NoticeId", str(notice, "Id"));
		for (String k : new String[] { "SchoolCalendarId", "SchoolCalendarName", "HolidayTypeCode" }) {
			s.addProperty(k, str(notice, k));
		}
		s.addProperty("HolidayStartDate", str(notice, "StartDate"));
		s.addProperty("HolidayEndDate", str(notice, "EndDate"));
		putStay(s, d);
		s.addProperty("ApplyDate", LocalDate.now().toString());
		s.addProperty("ApproveState", PENDING);
		s.addProperty("ApproveResult", "未审核");
		stays.add(s);
		return ok("留校申请已提交", null);
	}

	private synchronized Reply updateStay(Req req) {
		JsonObject st = student(req);
		JsonObject d = req.dataJson();
		for (JsonObject s : stays) {
			if (st != null && str(d, "Id").equals(str(s, "Id")) && str(st, "number").equals(str(s, "Number"))) {
				if (!PENDING.equals(str(s, "ApproveState")) || notice == null || !str(notice, "Id").equals(str(s, "NoticeId"))) {
					return fail("该申请已审核，不能修改");
				}
				String refusal = checkStay(d);
				if (refusal != null) {
					return fail(refusal);
				}
				putStay(s, d);
				return ok("修改成功", null);
			}
		}
		return fail("申请不存在");
	}

	private JsonObject stayRow(JsonObject s) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "Id", "SchoolCalendarName", "HolidayTypeCode", "Tel", "StayAddress",
				"StayReasonCategoryName", "StayReason", "ApproveState", "ApproveResult" }) {
			r.addProperty(k, str(s, k));
		}
		for (String k : new String[] { "HolidayStartDate", "HolidayEndDate", "StayStartDate", "StayEndDate", "ApplyDate" }) {
			r.addProperty(k, aspDate(str(s, k)));
		}
		return r;
	}

	// ---- comprehensive evaluation

	private JsonObject term(String id) {
		for (JsonElement e : seed.getAsJsonArray("terms")) {
			if (str(e.getAsJsonObject(), "Id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private Reply terms(Req req) {
		JsonArray list = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("terms")) {
			JsonObject t = e.getAsJsonObject();
			JsonObject r = new JsonObject();
			r.addProperty("Id", str(t, "Id"));
			r.addProperty("Name", str(t, "Name"));
			r.addProperty("IsSelected", t.has("IsSelected") && t.get("IsSelected").getAsBoolean());
			list.add(r);
		}
		return ok("获取成功", list);
	}

	/** Indexes the mark types by id, each with its full name: the names below the root joined by "-". */
	private void indexTypes(JsonObject node, String fullName) {
		node.addProperty("FullName", fullName);
		types.put(str(node, "Id"), node);
		if (node.has("Children")) {
			for (JsonElement e : node.getAsJsonArray("Children")) {
				JsonObject c = e.getAsJsonObject();
				indexTypes(c, (node == seed.get("markTypes") ? "" : fullName + "-") + str(c, "Name"));
			}
		}
	}

	private static JsonObject typeItem(JsonObject t) {
		JsonObject r = new JsonObject();
		r.addProperty("Id", str(t, "Id"));
		r.addProperty("IsOrg", t.get("IsOrg").getAsBoolean());
		r.addProperty("PlusOrMinus", 1);
		r.addProperty("Name", str(t, "Name"));
		r.addProperty("FullName", str(t, "FullName"));
		boolean last = !t.has("Children");
		if (last) {
			r.addProperty("MinScore", t.get("MinScore").getAsDouble());
			r.addProperty("MaxScore", t.get("MaxScore").getAsDouble());
			r.addProperty("Remark", str(t, "Remark"));
		}
		r.addProperty("IsFinal", last);
		return r;
	}

	/** Without an Id the root of the bonus types; with one, the children of that type. */
	private Reply markTypes(Req req) {
		if (!"1".equals(req.param("PlusOrMinus"))) {
			return fail("没有该类评分项");
		}
		JsonArray list = new JsonArray();
		String id = req.param("Id");
		if (id.isEmpty()) {
			list.add(typeItem(seed.getAsJsonObject("markTypes")));
			return ok("获取成功", list);
		}
		JsonObject t = types.get(id);
		if (t == null || !t.has("Children")) {
			return fail("评分类型不存在");
		}
		for (JsonElement e : t.getAsJsonArray("Children")) {
			list.add(typeItem(e.getAsJsonObject()));
		}
		return ok("获取成功", list);
	}

	private synchronized Reply createMarkApply(Req req) {
		JsonObject st = student(req);
		if (st == null) {
			return fail("请先登录");
		}
		JsonObject d = req.dataJson();
		String termId = d.has("SchoolCalendar") ? str(d.getAsJsonObject("SchoolCalendar"), "Id") : "";
		JsonObject t = types.get(str(d, "MarkTypeId"));
		double score;
		try {
			score = Double.parseDouble(str(d, "Score"));
		} catch (NumberFormatException e) {
			return fail("分值必须为数字");
		}
		if (term(termId) == null || t == null || t.has("Children") || !isDate(str(d, "EventDate"))) {
			return fail("申请信息不完整");
		}
		if (score < t.get("MinScore").getAsDouble() || score > t.get("MaxScore").getAsDouble()) {
			return fail("分值超出加分范围");
		}
		for (JsonObject m : markApplies) {
			if (str(st, "number").equals(str(m, "Number")) && termId.equals(str(m, "SchoolCalendarId"))
					&& str(t, "Id").equals(str(m, "MarkTypeId")) && !"审核不通过".equals(str(m, "ApproveState"))) {
				return fail("本学期已申请过该加分项");
			}
		}
		JsonObject m = new JsonObject();
		m.addProperty("Id", newId("M"));
		m.addProperty("Number", str(st, "number"));
		m.addProperty("SchoolCalendarId", termId);
		m.addProperty("EventDate", str(d, "EventDate"));
		m.addProperty("ApplyDate", LocalDate.now().toString());
		m.addProperty("MarkTypeId", str(t, "Id"));
		m.addProperty("EvaluationTypeName", str(t, "FullName"));
		m.addProperty("Score", score);
		m.addProperty("Remark", str(d, "Remark"));
		m.addProperty("ApproveState", PENDING);
		markApplies.add(m);
		return ok("申请已提交", null);
	}

	private JsonObject markApplyRow(JsonObject m) {
		JsonObject r = new JsonObject();
		r.addProperty("Id", str(m, "Id"));
		r.addProperty("SchoolCalendarName", str(term(str(m, "SchoolCalendarId")), "Name"));
		r.addProperty("EventDate", aspDate(str(m, "EventDate")));
		r.addProperty("ApplyDate", aspDate(str(m, "ApplyDate")));
		r.addProperty("EvaluationTypeName", str(m, "EvaluationTypeName"));
		r.addProperty("PlusOrMinus", "+");
		r.addProperty("Score", m.get("Score").getAsDouble());
		r.addProperty("Remark", str(m, "Remark"));
		r.addProperty("ApproveState", str(m, "ApproveState"));
		return r;
	}

	/** Passed records: the approved applications (logged on approval) and a counsellor's entries. */
	private synchronized List<JsonObject> passed() {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject m : markApplies) {
			if ("审核通过".equals(str(m, "ApproveState"))) {
				JsonObject p = m.deepCopy();
				p.addProperty("LogDate", str(m, "ApproveDate"));
				p.addProperty("PlusOrMinus", "+");
				p.addProperty("OperatorType", "学生申请");
				list.add(p);
			}
		}
		for (JsonElement e : seed.getAsJsonArray("markEntries")) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			p.addProperty("OperatorType", "辅导员录入");
			list.add(p);
		}
		return list;
	}

	private JsonObject passedRow(JsonObject p) {
		JsonObject r = new JsonObject();
		r.addProperty("SchoolCalendarName", str(term(str(p, "SchoolCalendarId")), "Name"));
		r.addProperty("EvaluationTypeName", str(p, "EvaluationTypeName"));
		r.addProperty("EventDate", aspDate(str(p, "EventDate")));
		r.addProperty("LogDate", aspDate(str(p, "LogDate")));
		r.addProperty("PlusOrMinus", str(p, "PlusOrMinus"));
		r.addProperty("OperatorType", str(p, "OperatorType"));
		r.addProperty("Score", p.get("Score").getAsDouble());
		r.addProperty("Remark", str(p, "Remark"));
		return r;
	}

	/** The student's moral mark in the term: the base mark plus the passed records of the term. */
	private double moralMark(JsonObject row, String termId, List<JsonObject> passed) {
		double mark = row.get("MoralBase").getAsDouble();
		for (JsonObject p : passed) {
			if (str(row, "Number").equals(str(p, "Number")) && termId.equals(str(p, "SchoolCalendarId"))) {
				mark += ("-".equals(str(p, "PlusOrMinus")) ? -1 : 1) * p.get("Score").getAsDouble();
			}
		}
		return mark;
	}

	private static int order(List<double[]> all, int column, double mine) {
		int higher = 0;
		for (double[] v : all) {
			if (v[column] > mine) {
				higher++;
			}
		}
		return higher + 1;
	}

	private Reply rank(Req req) {
		JsonObject st = student(req);
		if (st == null) {
			return fail("请先登录");
		}
		String termId = req.param("SchoolCalendarId");
		JsonArray rows = seed.getAsJsonObject("rankings").getAsJsonArray(termId);
		if (rows == null) {
			return fail("该学期综测排名尚未公布");
		}
		List<JsonObject> passed = passed();
		List<double[]> values = new ArrayList<>();
		JsonObject mine = null;
		double[] my = null;
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			double score = row.get("Score").getAsDouble();
			double moral = moralMark(row, termId, passed);
			double[] v = { score, moral, Math.round((score * 0.7 + moral * 0.3) * 100) / 100.0 };
			values.add(v);
			if (str(st, "number").equals(str(row, "Number"))) {
				mine = row;
				my = v;
			}
		}
		if (mine == null) {
			return fail("没有你的综测成绩");
		}
		JsonObject r = new JsonObject();
		r.addProperty("Number", str(mine, "Number"));
		r.addProperty("Name", str(mine, "Name"));
		r.addProperty("ProfessionGradeStudentNum", values.size());
		r.addProperty("Score", my[0]);
		r.addProperty("ScoreOrder", order(values, 0, my[0]));
		r.addProperty("MoralMark", my[1]);
		r.addProperty("MoralMarkOrder", order(values, 1, my[1]));
		r.addProperty("TotalScore", my[2]);
		r.addProperty("TotalRank", order(values, 2, my[2]));
		return ok("获取成功", r);
	}
}
