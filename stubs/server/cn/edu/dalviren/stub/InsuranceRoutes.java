package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in server part: the student-work system's medical insurance (swms/yb). Enrolment: the
 * current insurance setting and whether the student has applied, the student's info for the form,
 * the enrolment submit and the enrolment records. Reimbursement: the applicant's base info (only an
 * insured student may claim), the submit, the records and the revoke of a claim not yet accepted.
 * Seed data: stubs/data/swms_yb.json (the setting, and per student number the info, bank account,
 * past enrolments and claims). Dates go out as "/Date(ms)/" at noon UTC of the day.
 */
public class InsuranceRoutes implements StandInServer.Routes {

	/** The insurance open for enrolment, or null when there is none. */
	public JsonObject setting;
	/** The current school year, which new claims belong to. */
	private JsonElement schoolYear;
	/** student number -> the student's state (seed copy; "enrolments" and "reimbursements" change) */
	public final Map<String, JsonObject> students = new HashMap<>();

	private StandInServer server;
	private int nextId = 1;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		JsonObject data = server.data("swms_yb").deepCopy();
		setting = data.getAsJsonObject("setting");
		schoolYear = data.get("schoolYear");
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("students").entrySet()) {
			JsonObject s = e.getValue().getAsJsonObject();
			for (String list : new String[] { "enrolments", "reimbursements" }) {
				for (JsonElement r : s.getAsJsonArray(list)) {
					r.getAsJsonObject().addProperty("Id", newId());
				}
			}
			students.put(e.getKey(), s);
		}
		server.route("/MobileMedicare/GetCurrentSetingAndApplyInfo", req -> reply(req, this::setting));
		server.route("/MedicareApply/CreateInsureApply", req -> reply(req, this::enrol));
		server.route("/MobileMedicare/GetActivityApplyPage", req -> reply(req, this::enrolments));
		server.route("/MobileMedicare/CheckReimbursementApplyInfo", req -> reply(req, this::claimInfo));
		server.route("/ReimbursementApply/Create", req -> reply(req, this::claim));
		server.route("/MobileMedicare/GetReimbursementApplyPage", req -> reply(req, this::claims));
		server.route("/MobileMedicare/RevokeReimbursementApply", req -> reply(req, this::revoke));
	}

	private interface Action {
		/** Fills the reply for the student (number, state); returns a refusal message or null. */
		String run(Req req, String number, JsonObject student, JsonObject reply);
	}

	private synchronized Reply reply(Req req, Action action) {
		JsonObject reply = new JsonObject();
		String number = server.user(SwmsRoutes.SYSTEM, req);
		JsonObject student = number == null ? null : students.get(number);
		String refusal = student == null ? "请先登录学工系统" : action.run(req, number, student, reply);
		reply.addProperty("Success", refusal == null);
		reply.addProperty("Msg", refusal == null ? "" : refusal);
		return Reply.json(reply);
	}

	private String newId() {
		return String.format("YB%04d", nextId++);
	}

	/** "yyyy-MM-dd" as the .NET form "/Date(ms)/", at noon UTC so every zone shows the same day. */
	static String netDate(String day) {
		return "/Date(" + LocalDate.parse(day).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli() + ")/";
	}

	/** The student's enrolment in the current setting, or null. */
	private JsonObject currentEnrolment(JsonObject student) {
		for (JsonElement e : student.getAsJsonArray("enrolments")) {
			if (setting != null && e.getAsJsonObject().get("FeeIntervalId").equals(setting.get("MedicareFeeIntervalId"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 0 new enrolment, 1 renewal (enrolled in an earlier setting), 2 no need (insured elsewhere). */
	private int insuredType(JsonObject student) {
		if (student.get("HasOtherInsurance").getAsBoolean()) {
			return 2;
		}
		return student.getAsJsonArray("enrolments").size() > (currentEnrolment(student) == null ? 0 : 1) ? 1 : 0;
	}

	private double payFee(JsonObject student) {
		return student.get("IsPoorStudent").getAsBoolean() ? 0
				: setting.get("FeePerYear").getAsDouble() * student.get("MultipleYear").getAsInt();
	}

	private String setting(Req req, String number, JsonObject student, JsonObject reply) {
		if (setting == null) {
			return "当前没有开放的医保参保";
		}
		JsonObject applied = currentEnrolment(student);
		JsonObject info = student.getAsJsonObject("Student");
		JsonObject o = new JsonObject();
		o.add("SchoolCalendarName", setting.get("SchoolCalendarName"));
		o.add("SettingName", setting.get("SettingName"));
		o.addProperty("StartTime", netDate(setting.get("StartTime").getAsString()));
		o.addProperty("EndTime", netDate(setting.get("EndTime").getAsString()));
		o.addProperty("MedicareApplyId", applied == null ? "" : applied.get("Id").getAsString());
		o.addProperty("IsApplied", applied != null);
		o.add("IsPoorStudent", student.get("IsPoorStudent"));
		o.addProperty("InsuredTypeValue", insuredType(student));
		o.addProperty("InsuredMarkRemark", insuredType(student) == 2 ? "已参加其他医疗保险" : "");
		o.add("BankAccount", student.get("BankAccount"));
		o.add("IDCardNo", student.get("IDCardNo"));
		o.add("FamilyCall", student.getAsJsonObject("StudentFamily").get("Tel"));
		o.add("Telephone", student.get("Telephone"));
		o.addProperty("PayFee", payFee(student));
		o.add("MultipleYear", student.get("MultipleYear"));
		o.add("Description", setting.get("Description"));
		o.add("PayFeeRemark", setting.get("PayFeeRemark"));
		o.add("MedicareFeeIntervalId", setting.get("MedicareFeeIntervalId"));
		o.add("CollegeId", info.get("CollegeId"));
		o.add("ProfessionId", info.get("ProfessionId"));
		reply.add("ReturnObj", o);
		return null;
	}

	private String enrol(Req req, String number, JsonObject student, JsonObject reply) {
		JsonObject data = req.dataJson();
		if (setting == null) {
			return "当前没有开放的医保参保";
		}
		if (currentEnrolment(student) != null) {
			return "已经申请不能重复申请";
		}
		if (insuredType(student) == 2) {
			return "你无需参保";
		}
		if (!data.has("FeeInterval") || !setting.get("MedicareFeeIntervalId").equals(data.getAsJsonObject("FeeInterval").get("Id"))) {
			return "参保区间已变更，请重新申请";
		}
		JsonObject stu = data.getAsJsonObject("Student");
		if (!SwmsRoutes.student(server, number).get("personId").equals(stu.get("Id"))) {
			return "学生信息不符";
		}
		for (String day : new String[] { "InTime", "OutTime" }) {
			try {
				LocalDate.parse(data.get(day).getAsString());
			} catch (DateTimeParseException e) {
				return "请填写入学时间和拟毕业时间";
			}
		}
		if (stu.get("Telephone").getAsString().isEmpty()) {
			return "请填写联系电话";
		}
		boolean poor = student.get("IsPoorStudent").getAsBoolean();
		JsonObject r = data.deepCopy();
		r.addProperty("Id", newId());
		r.add("SchoolCalendarName", setting.get("SchoolCalendarName"));
		r.add("FeeIntervalId", setting.get("MedicareFeeIntervalId"));
		r.addProperty("IsPoorStudent", poor ? "是" : "否");
		r.addProperty("Fee", setting.get("FeePerYear").getAsDouble() * student.get("MultipleYear").getAsInt());
		r.addProperty("PayFee", payFee(student));
		r.addProperty("RealPayFee", 0);
		r.add("FeeDescription", setting.get("Description"));
		r.addProperty("PaymentState", "未缴费");
		r.addProperty("ApproveState", "待审核");
		r.add("MultipleYear", student.get("MultipleYear"));
		student.getAsJsonArray("enrolments").add(r);
		return null;
	}

	/** One page of a list, newest first; PageStart is the 0-based page. */
	private static JsonObject page(Req req, JsonArray all, Function<JsonObject, JsonObject> item) {
		int start = Integer.parseInt(req.param("PageStart").isEmpty() ? "0" : req.param("PageStart"));
		int limit = Integer.parseInt(req.param("PageLimit").isEmpty() ? "10" : req.param("PageLimit"));
		JsonArray list = new JsonArray();
		for (int i = all.size() - 1 - start * limit; i >= 0 && list.size() < limit; i--) {
			list.add(item.apply(all.get(i).getAsJsonObject()));
		}
		JsonObject o = new JsonObject();
		o.addProperty("Total", all.size());
		o.addProperty("TotalPages", (all.size() + limit - 1) / limit);
		o.add("DataList", list);
		o.addProperty("PageStart", start);
		o.addProperty("PageLimit", limit);
		o.addProperty("HasPreviousPage", start > 0);
		o.addProperty("HasNextPage", (start + 1) * limit < all.size());
		return o;
	}

	private String enrolments(Req req, String number, JsonObject student, JsonObject reply) {
		reply.add("ReturnObj", page(req, student.getAsJsonArray("enrolments"), e -> {
			JsonObject o = new JsonObject();
			for (String k : new String[] { "Id", "SchoolCalendarName", "IsPoorStudent", "Fee", "PayFee", "RealPayFee",
					"FeeDescription", "PaymentState", "ApproveState", "MultipleYear" }) {
				o.add(k, e.get(k));
			}
			return o;
		}));
		return null;
	}

	/** The claimant as the records and the base info show him. */
	private JsonObject claimant(String number, JsonObject student) {
		JsonObject o = new JsonObject();
		o.addProperty("Number", number);
		o.add("Name", SwmsRoutes.student(server, number).get("name"));
		o.add("IDCardNo", student.get("IDCardNo"));
		o.add("Telephone", student.get("Telephone"));
		return o;
	}

	private static boolean insured(JsonObject student) {
		for (JsonElement e : student.getAsJsonArray("enrolments")) {
			if ("审核通过".equals(e.getAsJsonObject().get("ApproveState").getAsString())) {
				return true;
			}
		}
		return false;
	}

	private String claimInfo(Req req, String number, JsonObject student, JsonObject reply) {
		if (!insured(student)) {
			return "你没有参加医保或参保未审核通过，不能申请报销";
		}
		JsonObject o = new JsonObject();
		o.add("Student", claimant(number, student));
		o.add("BankAccount", student.get("BankAccount"));
		reply.add("ReturnObj", o);
		return null;
	}

	private String claim(Req req, String number, JsonObject student, JsonObject reply) {
		JsonObject d = req.dataJson();
		if (!insured(student)) {
			return "你没有参加医保或参保未审核通过，不能申请报销";
		}
		for (String k : new String[] { "Hospital", "VisitType", "VisitTime", "InvoiceCount", "InvoicePrice",
				"BankAccount", "BankFullName", "Symptom", "Diagnosis" }) {
			if (!d.has(k) || d.get(k).getAsString().trim().isEmpty()) {
				return "申请信息不完整";
			}
		}
		if (!"1".equals(d.has("IsAccept") ? d.get("IsAccept").getAsString() : "")) {
			return "请接受申请人承诺";
		}
		int visitType;
		int count;
		double price;
		LocalDate visit;
		try {
			visitType = Integer.parseInt(d.get("VisitType").getAsString());
			count = Integer.parseInt(d.get("InvoiceCount").getAsString());
			price = Double.parseDouble(d.get("InvoicePrice").getAsString());
			visit = LocalDate.parse(d.get("VisitTime").getAsString());
		} catch (NumberFormatException | DateTimeParseException e) {
			return "申请信息格式不正确";
		}
		if (visitType < 1 || visitType > 3 || count < 1 || price < 0) {
			return "申请信息格式不正确";
		}
		if (visit.isAfter(LocalDate.now())) {
			return "就诊时间不能晚于今天";
		}
		JsonObject r = new JsonObject();
		r.addProperty("Id", newId());
		r.add("SchoolCalendarName", schoolYear);
		r.addProperty("ApplyDate", LocalDate.now().toString());
		r.add("Hospital", d.get("Hospital"));
		r.addProperty("VisitType", visitType);
		r.addProperty("VisitTime", visit.toString());
		r.addProperty("InvoiceCount", count);
		r.addProperty("InvoicePrice", price);
		r.addProperty("RealPrice", 0);
		for (String k : new String[] { "BankAccount", "BankFullName", "Symptom", "Diagnosis", "RemoteReason", "TraumaDetail" }) {
			r.add(k, d.get(k));
		}
		r.addProperty("ProcessStatus", 0);
		student.getAsJsonArray("reimbursements").add(r);
		return null;
	}

	private String claims(Req req, String number, JsonObject student, JsonObject reply) {
		reply.add("ReturnObj", page(req, student.getAsJsonArray("reimbursements"), r -> {
			JsonObject o = new JsonObject();
			JsonObject calendar = new JsonObject();
			calendar.add("Name", r.get("SchoolCalendarName"));
			o.add("SchoolCalendar", calendar);
			o.add("Student", claimant(number, student));
			o.addProperty("ApplyDate", netDate(r.get("ApplyDate").getAsString()));
			o.addProperty("VisitTime", netDate(r.get("VisitTime").getAsString()));
			for (String k : new String[] { "Hospital", "VisitType", "InvoiceCount", "InvoicePrice", "RealPrice",
					"BankAccount", "BankFullName", "Symptom", "Diagnosis", "ProcessStatus", "Id" }) {
				o.add(k, r.get(k));
			}
			return o;
		}));
		return null;
	}

	private String revoke(Req req, String number, JsonObject student, JsonObject reply) {
		JsonArray claims = student.getAsJsonArray("reimbursements");
		for (int i = 0; i < claims.size(); i++) {
			JsonObject r = claims.get(i).getAsJsonObject();
			if (r.get("Id").getAsString().equals(req.param("Id"))) {
				int status = r.get("ProcessStatus").getAsInt();
				// 未受理 (0) and 退回修改 (10) are still with the student
				if (status != 0 && status != 10) {
					return "申请已受理，不能撤回";
				}
				claims.remove(i);
				return null;
			}
		}
		return "没有这条报销申请";
	}
}
