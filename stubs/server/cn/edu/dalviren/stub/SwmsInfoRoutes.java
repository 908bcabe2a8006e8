package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in server part: the student-work system's personal information (/MobileInfoAdmin/...: the
 * student record, place lists and names, the basic and family saves), the dorm leaders' daily
 * report (/DailyReportBind/... pickers, /MobileDailyReport/... name list, submit and query), dorm
 * repairs (/MobileDormAdmin/...: form data, apply, records, detail, revoke, rating) and the dorm
 * electricity usage (/fzu/admin/getElectricJson). Seed data: stubs/data/swms_info.json; saves,
 * reports and repair applications change the copy held here for the run. Dates go out as
 * "/Date(ms)/" at the day's local midnight.
 */
public class SwmsInfoRoutes implements StandInServer.Routes {

	private static final String[] STATE = { "到位", "请假", "晚归", "未归" };
	private static final String[] OPINION = { "满意", "一般", "不满意" };

	/** the live data (a copy of the seed): info, places, colleges, classes, roster, dorms, repairs... */
	public JsonObject data;
	/** daily reports: date -> student number -> {State, Note, SubmitDate} */
	public final Map<String, Map<String, JsonObject>> reports = new TreeMap<>();

	private StandInServer server;

	private interface Action {
		/** Fills the reply for the logged-in student; returns a refusal message or null. */
		String run(Req req, String number, JsonObject reply);
	}

	@Override
	public void register(StandInServer server) {
		this.server = server;
		data = server.data("swms_info").deepCopy();
		for (JsonElement e : data.getAsJsonArray("reports")) {
			JsonObject r = e.getAsJsonObject();
			String day = LocalDate.now().minusDays(r.get("daysAgo").getAsInt()).toString();
			store(day, day, scope(r.get("ProfessionId").getAsString(), r.get("Grade").getAsString(),
					r.get("ClassId").getAsString(), r.get("Gender").getAsString()), r.getAsJsonArray("ReportList"));
		}
		server.route("/MobileInfoAdmin/GetStudentInfoById", req -> reply(req, this::studentInfo));
		server.route("/MobileInfoAdmin/SaveOrUpdateBasicCollection", req -> reply(req, this::saveBasic));
		server.route("/MobileInfoAdmin/SaveOrUpdateFamilyCollection", req -> reply(req, this::saveFamily));
		server.route("/MobileInfoAdmin/GetPlaceList", req -> reply(req, this::placeList));
		server.route("/MobileInfoAdmin/GetPlaceObject", req -> reply(req, this::placeObject));
		server.route("/MobileDailyReport/CheckIsChief", req -> reply(req, (q, n, r) -> chief(n)));
		server.route("/DailyReportBind/GetCollegeBind", req -> reply(req, this::colleges));
		server.route("/DailyReportBind/GetProfessionBind", req -> reply(req, this::majors));
		server.route("/DailyReportBind/GetGrade", req -> reply(req, this::grades));
		server.route("/DailyReportBind/GetClassByProfessionAndGradeAndRange", req -> reply(req, this::classes));
		server.route("/MobileDailyReport/GetReportNameListWithDormInfo", req -> reply(req, this::nameList));
		server.route("/MobileDailyReport/SubmitReport", req -> reply(req, this::submitReport));
		server.route("/MobileDailyReport/GetReportPage", req -> reply(req, this::reportPage));
		server.route("/MobileDormAdmin/GetRepairApplyByStuId", req -> reply(req, this::repairForm));
		server.route("/MobileDormAdmin/GetRepairOperation", req -> reply(req, this::repairOperation));
		server.route("/MobileDormAdmin/CreatRepairApply", req -> reply(req, this::repairApply));
		server.route("/MobileDormAdmin/GetRepairApplyRecordPage", req -> reply(req, this::repairPage));
		server.route("/MobileDormAdmin/GetRepairApplyRecordDetailById", req -> reply(req, this::repairDetail));
		server.route("/MobileDormAdmin/RevokeRepairApply", req -> reply(req, this::revokeRepair));
		server.route("/MobileDormAdmin/SetRepairAppreciation", req -> reply(req, this::rateRepair));
		server.route("/fzu/admin/getElectricJson", this::electric);
	}

	private synchronized Reply reply(Req req, Action action) {
		JsonObject reply = new JsonObject();
		String number = server.user(SwmsRoutes.SYSTEM, req);
		String refusal = number == null ? "请先登录学工系统" : action.run(req, number, reply);
		reply.addProperty("Success", refusal == null);
		if (!reply.has("Msg")) {
			reply.addProperty("Msg", refusal == null ? "" : refusal);
		}
		return Reply.json(reply);
	}

	static String netDate(String day) {
		return "/Date(" + LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/";
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** {Id, Name, IsSelected} rows of a picker */
	private static JsonObject bind(String id, String name, boolean selected) {
		JsonObject o = new JsonObject();
		o.addProperty("Id", id);
		o.addProperty("Name", name);
		o.addProperty("IsSelected", selected);
		return o;
	}

	private static JsonObject page(List<JsonObject> rows, int page, int limit) {
		limit = Math.max(1, limit);
		JsonObject p = new JsonObject();
		JsonArray list = new JsonArray();
		for (int i = page * limit; i < Math.min(rows.size(), (page + 1) * limit); i++) {
			list.add(rows.get(i));
		}
		int pages = (rows.size() + limit - 1) / limit;
		p.addProperty("Total", rows.size());
		p.addProperty("TotalPages", pages);
		p.addProperty("PageStart", page);
		p.addProperty("PageLimit", limit);
		p.addProperty("HasPreviousPage", page > 0);
		p.addProperty("HasNextPage", page + 1 < pages);
		p.add("DataList", list);
		return p;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	// ---- school organisation, roster and dorms ----

	/** roster entry [number, name, gender, classId] or null */
	private JsonArray member(String number) {
		for (JsonElement e : data.getAsJsonArray("roster")) {
			if (e.getAsJsonArray().get(0).getAsString().equals(number)) {
				return e.getAsJsonArray();
			}
		}
		return null;
	}

	private JsonObject classOf(String classId) {
		for (JsonElement e : data.getAsJsonArray("classes")) {
			if (str(e.getAsJsonObject(), "Id").equals(classId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** [college, major] of a major id, or null */
	private JsonElement[] majorOf(String majorId) {
		for (JsonElement c : data.getAsJsonArray("colleges")) {
			for (JsonElement m : c.getAsJsonObject().getAsJsonArray("majors")) {
				if (m.getAsJsonArray().get(0).getAsString().equals(majorId)) {
					return new JsonElement[] { c, m };
				}
			}
		}
		return null;
	}

	/** the student's class id, class name, grade, college id, college name, major name, major id */
	private String[] orgOf(String number) {
		JsonArray m = member(number);
		JsonObject k = m == null ? null : classOf(m.get(3).getAsString());
		JsonElement[] cm = k == null ? null : majorOf(str(k, "major"));
		if (cm == null) {
			return new String[] { "", "", "", "", "", "", "" };
		}
		return new String[] { str(k, "Id"), str(k, "Name"), str(k, "grade"), str(cm[0].getAsJsonObject(), "Id"),
				str(cm[0].getAsJsonObject(), "Name"), cm[1].getAsJsonArray().get(1).getAsString(), str(k, "major") };
	}

	private JsonObject dormOf(String number) {
		for (JsonElement e : data.getAsJsonArray("dorms")) {
			for (JsonElement s : e.getAsJsonObject().getAsJsonArray("students")) {
				if (s.getAsString().equals(number)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private String dormInfo(String number) {
		JsonObject d = dormOf(number);
		return d == null ? "" : str(d, "Dorm") + str(d, "DormNum").replaceAll(".*#", "") + "室";
	}

	// ---- student information ----

	private JsonObject info(String number) {
		JsonElement e = data.getAsJsonObject("info").get(number);
		return e == null ? null : e.getAsJsonObject();
	}

	/** the student's Id in the record: the PersonId of the login */
	private String studentId(String number) {
		return str(SwmsRoutes.student(server, number), "personId");
	}

	private String studentInfo(Req req, String number, JsonObject reply) {
		JsonObject info = info(number);
		if (info == null) {
			return "没有您的学生信息";
		}
		JsonObject student = info.getAsJsonObject("Student").deepCopy();
		for (String day : new String[] { "DateofBirth", "InTime", "OutTime" }) {
			student.addProperty(day, netDate(str(student, day)));
		}
		String[] org = orgOf(number);
		student.addProperty("Id", studentId(number));
		student.addProperty("Grade", org[2]);
		student.addProperty("CollegeName", org[4]);
		student.addProperty("ProfessionName", org[5]);
		JsonObject organization = new JsonObject();
		organization.addProperty("Id", org[0]);
		organization.addProperty("ChsName", org[1]);
		student.add("Organization", organization);
		JsonObject room = new JsonObject();
		JsonObject dorm = dormOf(number);
		if (dorm != null) {
			room.addProperty("Campus", str(dorm, "Lismore"));
			room.addProperty("Building", str(dorm, "Dorm"));
			room.addProperty("Room", str(dorm, "DormNum").replaceAll(".*#", ""));
			room.addProperty("Bed", String.valueOf(dorm.getAsJsonArray("students").asList().indexOf(new JsonPrimitive(number)) + 1));
		}
		JsonObject ret = new JsonObject();
		ret.addProperty("Id", studentId(number));
		ret.add("Student", student);
		ret.add("StudentAccommodation", room);
		if (info.get("StudentFamily").isJsonNull()) {
			reply.addProperty("Msg", "无家庭信息");
		} else {
			ret.add("StudentFamily", info.get("StudentFamily"));
			ret.add("StudentRegisteredPermanentResidence", info.get("StudentRegisteredPermanentResidence"));
		}
		reply.add("ReturnObj", ret);
		return null;
	}

	private String saveBasic(Req req, String number, JsonObject reply) {
		JsonObject info = info(number);
		JsonObject d = req.dataJson();
		if (info == null || !studentId(number).equals(str(d, "StudentId"))) {
			return "学生信息不匹配";
		}
		try {
			LocalDate.parse(str(d, "DateofBirth"));
		} catch (DateTimeParseException e) {
			return "出生日期格式不正确";
		}
		if (!str(d, "GenderCode").matches("[12]")) {
			return "性别有误";
		}
		if (str(d, "IDCardNo").isEmpty()) {
			return "证件号不能为空";
		}
		if (!str(d, "Telephone").matches("1\\d{10}")) {
			return "联系电话应为11位手机号码";
		}
		if (!str(d, "Email").isEmpty() && !str(d, "Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return "电子邮箱格式不正确";
		}
		JsonObject student = info.getAsJsonObject("Student");
		for (String key : new String[] { "GenderCode", "DateofBirth", "EthnicGroupCode", "IDCardTypeCode", "IDCardNo",
				"BankSwiftCode", "BankAccount", "Telephone", "IMNo", "Email" }) {
			student.addProperty(key, str(d, key));
		}
		reply.addProperty("Msg", "保存成功");
		return null;
	}

	private String saveFamily(Req req, String number, JsonObject reply) {
		JsonObject info = info(number);
		JsonObject d = req.dataJson();
		if (info == null || !studentId(number).equals(str(d, "StudentId"))) {
			return "学生信息不匹配";
		}
		if (!str(d, "StudentFamilyPostCode").matches("\\d{6}")) {
			return "邮政编码应为6位数字";
		}
		if (placeName(str(d, "FormerProvinceCityCode")) == null) {
			return "户口所在地有误";
		}
		JsonObject family = info.get("StudentFamily").isJsonObject() ? info.getAsJsonObject("StudentFamily") : new JsonObject();
		family.addProperty("ContactPerson", str(d, "StudentFamilyContactPerson"));
		family.addProperty("Tel", str(d, "StudentFamilyTel"));
		family.addProperty("Address", str(d, "StudentFamilyAddress"));
		family.addProperty("PostCode", str(d, "StudentFamilyPostCode"));
		JsonObject residence = new JsonObject();
		residence.addProperty("FormerProvinceCityCode", str(d, "FormerProvinceCityCode"));
		residence.addProperty("FormerTypeCode", str(d, "FormerTypeCode"));
		residence.addProperty("IsAtSchool", Boolean.parseBoolean(str(d, "IsAtSchool")));
		info.add("StudentFamily", family);
		info.add("StudentRegisteredPermanentResidence", residence);
		reply.addProperty("Msg", "保存成功");
		return null;
	}

	// ---- places: codes of six digits, province xx0000, city xxxx00, county ----

	private static int level(String code) {
		return code.endsWith("0000") ? 1 : code.endsWith("00") ? 2 : 3;
	}

	private static String parent(String code) {
		return level(code) == 3 ? code.substring(0, 4) + "00" : code.substring(0, 2) + "0000";
	}

	private String name(String code) {
		for (JsonElement e : data.getAsJsonArray("places")) {
			if (e.getAsJsonArray().get(0).getAsString().equals(code)) {
				return e.getAsJsonArray().get(1).getAsString();
			}
		}
		return null;
	}

	/** the full name (province, city, county) of a known code, else null */
	private String placeName(String code) {
		String own = name(code);
		if (own == null || level(code) == 1) {
			return own;
		}
		String up = placeName(parent(code));
		return up == null ? own : up + own;
	}

	private String placeList(Req req, String number, JsonObject reply) {
		String code = req.param("Code");
		int level = num(req.param("Level"), 0);
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("places")) {
			String c = e.getAsJsonArray().get(0).getAsString();
			if (level(c) == level && (level == 1 || parent(c).equals(code))) {
				JsonObject p = new JsonObject();
				p.addProperty("Code", c);
				p.addProperty("Level", String.valueOf(level));
				p.add("Name", e.getAsJsonArray().get(1));
				list.add(p);
			}
		}
		reply.add("ReturnObj", list);
		return null;
	}

	private String placeObject(Req req, String number, JsonObject reply) {
		String code = req.param("Code");
		String name = placeName(code);
		if (name == null) {
			return "没有该地区";
		}
		JsonObject p = new JsonObject();
		p.addProperty("Code", code);
		p.addProperty("Level", String.valueOf(level(code)));
		p.addProperty("Name", name);
		reply.add("ReturnObj", p);
		return null;
	}

	// ---- daily report (dorm leaders) ----

	private String chief(String number) {
		for (JsonElement e : data.getAsJsonArray("chiefs")) {
			if (e.getAsString().equals(number)) {
				return null;
			}
		}
		return "您不是日常汇报人，不能使用日常汇报";
	}

	/** Picker replies keep ReturnObj an array, refused or not. */
	private String colleges(Req req, String number, JsonObject reply) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("colleges")) {
			JsonObject c = e.getAsJsonObject();
			list.add(bind(str(c, "Id"), str(c, "Name"), str(c, "Id").equals(orgOf(number)[3])));
		}
		reply.add("ReturnObj", list);
		return chief(number);
	}

	private String majors(Req req, String number, JsonObject reply) {
		JsonArray list = new JsonArray();
		reply.add("ReturnObj", list);
		for (JsonElement e : data.getAsJsonArray("colleges")) {
			if (str(e.getAsJsonObject(), "Id").equals(req.param("CollegeId"))) {
				JsonArray majors = e.getAsJsonObject().getAsJsonArray("majors");
				String own = orgOf(number)[6];
				boolean ownHere = false;
				for (JsonElement m : majors) {
					ownHere |= m.getAsJsonArray().get(0).getAsString().equals(own);
				}
				// SelectCurr marks the current major: the student's own, else the college's first
				for (int i = 0; i < majors.size(); i++) {
					String id = majors.get(i).getAsJsonArray().get(0).getAsString();
					boolean current = ownHere ? id.equals(own) : i == 0;
					list.add(bind(id, majors.get(i).getAsJsonArray().get(1).getAsString(),
							"true".equals(req.param("SelectCurr")) && current));
				}
				return chief(number);
			}
		}
		return "没有该院系";
	}

	private String grades(Req req, String number, JsonObject reply) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("grades")) {
			list.add(bind(e.getAsString(), e.getAsString(), e.getAsString().equals(orgOf(number)[2])));
		}
		reply.add("ReturnObj", list);
		return chief(number);
	}

	private String classes(Req req, String number, JsonObject reply) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("classes")) {
			JsonObject k = e.getAsJsonObject();
			if (str(k, "major").equals(req.param("ProfessionId")) && str(k, "grade").equals(req.param("Grade"))) {
				list.add(bind(str(k, "Id"), str(k, "Name"), str(k, "Id").equals(orgOf(number)[0])));
			}
		}
		reply.add("ReturnObj", list);
		return chief(number);
	}

	/** roster entries of a major and grade, of one class ("" all) and gender ("" all, "1", "2") */
	private List<JsonArray> scope(String majorId, String grade, String classId, String gender) {
		List<JsonArray> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("roster")) {
			JsonArray m = e.getAsJsonArray();
			JsonObject k = classOf(m.get(3).getAsString());
			if (str(k, "major").equals(majorId) && str(k, "grade").equals(grade)
					&& (classId.isEmpty() || classId.equals(str(k, "Id")))
					&& (gender.isEmpty() || gender.equals(m.get(2).getAsString()))) {
				list.add(m);
			}
		}
		return list;
	}

	private List<JsonArray> scope(Req req) {
		String grade = req.param("Grade").isEmpty() ? req.param("grade") : req.param("Grade");
		return scope(req.param("ProfessionId"), grade, req.param("ClassId"), req.param("Gender"));
	}

	private String nameList(Req req, String number, JsonObject reply) {
		String refusal = chief(number);
		if (refusal != null) {
			return refusal;
		}
		String day = req.param("Date");
		Map<String, JsonObject> done = reports.getOrDefault(day, Map.of());
		JsonArray list = new JsonArray();
		for (JsonArray m : scope(req)) {
			String n = m.get(0).getAsString();
			JsonObject row = new JsonObject();
			row.addProperty("Name", m.get(1).getAsString());
			row.addProperty("Number", n);
			row.addProperty("ClassName", str(classOf(m.get(3).getAsString()), "Name"));
			row.addProperty("Gender", m.get(2).getAsInt());
			row.addProperty("State", done.containsKey(n) ? done.get(n).get("State").getAsInt() : 0);
			row.addProperty("Note", done.containsKey(n) ? str(done.get(n), "Note") : "");
			row.addProperty("ReportDate", day);
			row.addProperty("DormInfo", dormInfo(n));
			list.add(row);
		}
		reply.add("ReturnObj", list);
		return null;
	}

	private String submitReport(Req req, String number, JsonObject reply) {
		String refusal = chief(number);
		if (refusal != null) {
			return refusal;
		}
		LocalDate day;
		try {
			day = LocalDate.parse(req.param("Date"));
		} catch (DateTimeParseException e) {
			return "汇报日期有误";
		}
		if (day.isAfter(LocalDate.now()) || day.isBefore(LocalDate.now().minusDays(3))) {
			return "只能上报四天内的学生";
		}
		List<JsonArray> scope = scope(req);
		if (scope.isEmpty()) {
			return "汇报范围内没有学生";
		}
		JsonArray items = JsonParser.parseString(req.param("ReportList")).getAsJsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			JsonArray m = null;
			for (JsonArray s : scope) {
				m = s.get(0).getAsString().equals(str(item, "Number")) ? s : m;
			}
			int state = num(str(item, "State"), -1);
			if (m == null) {
				return "学号" + str(item, "Number") + "不在汇报范围内";
			}
			if (state < 1 || state > 3) {
				return "汇报状态有误";
			}
			if (str(item, "Note").isEmpty()) {
				return "请填写" + m.get(1).getAsString() + "的" + STATE[state] + "原因";
			}
		}
		store(day.toString(), LocalDate.now().toString(), scope, items);
		reply.addProperty("Msg", "提交成功");
		return null;
	}

	/** Everyone in the scope is reported for the day: the listed ones with their state, the rest present. */
	private void store(String day, String submitDay, List<JsonArray> scope, JsonArray items) {
		Map<String, JsonObject> rows = reports.computeIfAbsent(day, d -> new TreeMap<>());
		for (JsonArray m : scope) {
			JsonObject row = new JsonObject();
			row.addProperty("State", 0);
			row.addProperty("Note", "");
			for (JsonElement e : items) {
				if (str(e.getAsJsonObject(), "Number").equals(m.get(0).getAsString())) {
					row.addProperty("State", num(str(e.getAsJsonObject(), "State"), 0));
					row.addProperty("Note", str(e.getAsJsonObject(), "Note"));
				}
			}
			row.addProperty("SubmitDate", submitDay);
			rows.put(m.get(0).getAsString(), row);
		}
	}

	/** Whether the text matches one of the comma-separated terms (all when there are none). */
	private static boolean matches(String text, String terms) {
		boolean any = false;
		for (String t : terms.replace("，", ",").split(",")) {
			if (!t.trim().isEmpty()) {
				any = true;
				if (text.contains(t.trim())) {
					return true;
				}
			}
		}
		return !any;
	}

	private String reportPage(Req req, String number, JsonObject reply) {
		String day = req.param("Date");
		List<JsonObject> rows = new ArrayList<>();
		for (Map.Entry<String, JsonObject> e : reports.getOrDefault(day, Map.of()).entrySet()) {
			JsonArray m = member(e.getKey());
			if (!matches(e.getKey(), req.param("Number")) || !matches(m.get(1).getAsString(), req.param("Name"))) {
				continue;
			}
			String[] org = orgOf(e.getKey());
			JsonObject row = new JsonObject();
			row.addProperty("ReportDateTime", netDate(day));
			row.addProperty("CollegeName", org[4]);
			row.addProperty("ProfessionName", org[5]);
			row.addProperty("ClassName", org[1]);
			row.addProperty("Number", e.getKey());
			row.addProperty("Name", m.get(1).getAsString());
			row.add("State", e.getValue().get("State"));
			row.addProperty("SubmitDate", netDate(str(e.getValue(), "SubmitDate")));
			row.add("Note", e.getValue().get("Note"));
			row.addProperty("DormInfo", dormInfo(e.getKey()));
			rows.add(row);
		}
		reply.add("ReturnObj", page(rows, num(req.param("PageStart"), 0), num(req.param("PageLimit"), 10)));
		return null;
	}

	// ---- dorm repairs ----

	/** the student of a PersonId (StuId), else the logged-in one */
	private String byPersonId(String personId, String number) {
		for (JsonElement e : server.data("students").getAsJsonArray("students")) {
			if (str(e.getAsJsonObject(), "personId").equals(personId)) {
				return str(e.getAsJsonObject(), "number");
			}
		}
		return number;
	}

	private JsonObject repairType(String id) {
		for (JsonElement e : data.getAsJsonArray("repairTypes")) {
			if (str(e.getAsJsonObject(), "Id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String childName(JsonObject type, String childId) {
		for (JsonElement c : type.getAsJsonArray("children")) {
			if (c.getAsJsonArray().get(0).getAsString().equals(childId)) {
				return c.getAsJsonArray().get(1).getAsString();
			}
		}
		return null;
	}

	private JsonObject repair(String id) {
		for (JsonElement e : data.getAsJsonArray("repairs")) {
			if (str(e.getAsJsonObject(), "Id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String repairForm(Req req, String number, JsonObject reply) {
		String n = byPersonId(req.param("StuId"), number);
		JsonObject dorm = dormOf(n);
		if (dorm == null) {
			return "没有您的住宿信息";
		}
		JsonObject ret = new JsonObject();
		for (String key : new String[] { "Lismore", "DormArea", "Dorm", "DormNum" }) {
			ret.add(key, dorm.get(key));
		}
		ret.addProperty("PersonName", member(n).get(1).getAsString());
		ret.addProperty("PersonTel", info(n) == null ? "" : str(info(n).getAsJsonObject("Student"), "Telephone"));
		JsonArray types = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("repairTypes")) {
			JsonObject t = e.getAsJsonObject();
			JsonObject type = new JsonObject();
			type.add("Id", t.get("Id"));
			type.add("Name", t.get("Name"));
			type.add("Description", t.get("Description"));
			JsonArray children = new JsonArray();
			for (JsonElement c : t.getAsJsonArray("children")) {
				JsonObject child = new JsonObject();
				child.add("Id", c.getAsJsonArray().get(0));
				child.add("Name", c.getAsJsonArray().get(1));
				child.addProperty("Description", "");
				children.add(child);
			}
			type.add("RepairChildTypeList", children);
			types.add(type);
		}
		ret.add("RepairTypeList", types);
		reply.add("ReturnObj", ret);
		return null;
	}

	private String repairOperation(Req req, String number, JsonObject reply) {
		if (!"FZU".equals(req.param("Type"))) {
			return "没有该学校的报修说明";
		}
		reply.addProperty("Msg", str(data, "repairOperation"));
		return null;
	}

	private String repairApply(Req req, String number, JsonObject reply) {
		JsonObject d = req.dataJson();
		JsonObject dorm = dormOf(number);
		JsonObject type = d.has("RepairType") && d.get("RepairType").isJsonObject()
				? repairType(str(d.getAsJsonObject("RepairType"), "Id")) : null;
		if (dorm == null) {
			return "没有您的住宿信息";
		}
		if (type == null) {
			return "请选择维修项目";
		}
		String child = str(d, "RepairChildTypeIds");
		if (type.getAsJsonArray("children").size() > 0 && childName(type, child) == null) {
			return "请选择" + str(type, "Name") + "的维修子项目";
		}
		if (!str(d, "ContactTel").matches("[0-9-]{7,20}")) {
			return "联系电话格式不正确";
		}
		if (str(d, "Details").trim().isEmpty()) {
			return "请填写详细描述";
		}
		for (JsonElement e : data.getAsJsonArray("repairs")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "by").equals(number) && str(r, "type").equals(str(type, "Id")) && str(r, "Status").equals("待受理")) {
				return "您已有一项" + str(type, "Name") + "报修尚未受理";
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("Id", "r" + (data.getAsJsonArray("repairs").size() + 1));
		r.addProperty("by", number);
		r.add("type", type.get("Id"));
		r.addProperty("child", childName(type, child) == null ? "" : child);
		r.addProperty("Details", str(d, "Details"));
		r.addProperty("OrderReparirDays", str(d, "OrderReparirDays"));
		r.addProperty("PersonTel", str(d, "ContactTel"));
		r.addProperty("ApplyTime", LocalDate.now().toString());
		r.addProperty("Status", "待受理");
		r.addProperty("AppreciationOpinion", "未评价");
		data.getAsJsonArray("repairs").add(r);
		reply.addProperty("Msg", "报修成功，请等待受理");
		return null;
	}

	private String repairPage(Req req, String number, JsonObject reply) {
		String n = byPersonId(req.param("StuId"), number);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("repairs")) {
			JsonObject r = e.getAsJsonObject();
			if (str(r, "by").equals(n)) {
				JsonObject row = new JsonObject();
				row.add("Id", r.get("Id"));
				row.addProperty("PersonName", member(n).get(1).getAsString());
				row.add("ApplyDate", r.get("ApplyTime"));
				row.addProperty("RepairType", str(repairType(str(r, "type")), "Name"));
				row.add("RepairState", r.get("Status"));
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparing((JsonObject o) -> str(o, "ApplyDate")).reversed());
		reply.add("ReturnObj", page(rows, num(req.param("PageStart"), 0), num(req.param("PageLimit"), 5)));
		return null;
	}

	private String repairDetail(Req req, String number, JsonObject reply) {
		JsonObject r = repair(req.param("Id"));
		if (r == null || !str(r, "by").equals(number)) {
			return "没有该报修记录";
		}
		JsonObject type = repairType(str(r, "type"));
		JsonObject dorm = dormOf(number);
		JsonObject ret = new JsonObject();
		ret.add("Id", r.get("Id"));
		for (String key : new String[] { "Lismore", "DormArea", "DormNum" }) {
			ret.addProperty(key, str(dorm, key));
		}
		ret.addProperty("PersonName", member(number).get(1).getAsString());
		ret.addProperty("PersonNo", number);
		ret.add("PersonTel", r.get("PersonTel"));
		ret.addProperty("RepairType", str(type, "Name"));
		ret.addProperty("RepairChildTypeNames", str(r, "child").isEmpty() ? "" : childName(type, str(r, "child")));
		ret.add("Status", r.get("Status"));
		ret.add("ApplyTime", r.get("ApplyTime"));
		ret.add("Details", r.get("Details"));
		ret.add("OrderReparirDays", r.get("OrderReparirDays"));
		ret.add("AppreciationOpinion", r.get("AppreciationOpinion"));
		ret.addProperty("AppreciationDetails", str(r, "AppreciationDetails"));
		ret.addProperty("RepairTypRemarks", str(type, "Description"));
		reply.add("ReturnObj", ret);
		return null;
	}

	private String revokeRepair(Req req, String number, JsonObject reply) {
		JsonObject r = repair(req.param("Id"));
		if (r == null || !str(r, "by").equals(number)) {
			return "没有该报修记录";
		}
		if (!str(r, "Status").equals("待受理")) {
			return "该报修" + str(r, "Status") + "，不能撤销";
		}
		r.addProperty("Status", "已撤销");
		reply.addProperty("Msg", "撤销成功");
		return null;
	}

	private String rateRepair(Req req, String number, JsonObject reply) {
		JsonObject d = req.dataJson();
		JsonObject r = repair(str(d, "Id"));
		int opinion = num(str(d, "AppreciationOpinion"), 0);
		if (r == null || !str(r, "by").equals(number)) {
			return "没有该报修记录";
		}
		if (!str(r, "Status").equals("维修成功") || !str(r, "AppreciationOpinion").equals("未评价")) {
			return "该报修不能评价";
		}
		if (opinion < 1 || opinion > 3) {
			return "请选择评价";
		}
		r.addProperty("AppreciationOpinion", OPINION[opinion - 1]);
		r.addProperty("AppreciationDetails", str(d, "AppreciationDetails"));
		reply.addProperty("Msg", "评价成功");
		return null;
	}

	// ---- electricity: no session; rows newest first, from the room's daily use ----

	private synchronized Reply electric(Req req) {
		String flat = req.param("flat").replace("号", "");
		JsonArray rows = new JsonArray();
		JsonObject usage = data.getAsJsonObject("electric").getAsJsonObject(flat + "#" + req.param("room"));
		if (usage != null) {
			JsonArray used = usage.getAsJsonArray("used");
			double left = usage.get("left").getAsDouble();
			List<JsonObject> days = new ArrayList<>();
			for (int i = 0; i < used.size(); i++) {
				JsonObject row = new JsonObject();
				row.addProperty("flat", req.param("flat"));
				row.addProperty("room", num(req.param("room"), 0));
				row.addProperty("date", LocalDate.parse(str(usage, "from")).plusDays(i).toString());
				row.add("dayUsed", used.get(i));
				row.addProperty("leftBefore", Math.round(left * 10) / 10.0);
				left -= used.get(i).getAsDouble();
				row.addProperty("leftAfter", Math.round(left * 10) / 10.0);
				days.add(0, row);
			}
			int start = num(req.param("start"), 0);
			for (int i = start; i < Math.min(days.size(), start + num(req.param("limit"), 10)); i++) {
				rows.add(days.get(i));
			}
		}
		return Reply.json(rows);
	}
}
