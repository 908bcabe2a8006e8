package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in server part: the academic-affairs system (jwch). Its login (POST /logincheck.asp, the
 * welcome page for a right password, an error page for a wrong one), the current study week
 * (GET /tt.asp, counted from the term's first Monday), and for the logged-in student the course
 * list of the term (the timetable), the GPA summary and the credit and unified-exam pages. Pages go
 * out in GB18030, in the old table markup the app's regexes read. Seed data: stubs/data/jwch.json
 * (the term, the accounts keyed by student number, per student the courses, the scores by term,
 * the rewarded credits and the exam results).
 */
public class JwchRoutes implements StandInServer.Routes {

	public static final String SYSTEM = "jwch";
	private static final Charset GB = Charset.forName("GB18030");
	/** The query is decoded as UTF-8; the app sends "subs" in GBK. */
	private static final String CREDITS = gbkParam("学分查询"), EXAMS = gbkParam("统考成绩");

	/** The current term and the Monday its first week starts on. */
	public String term;
	public LocalDate termStart;
	/** student number -> the courses of the current term (seed copy) */
	public final Map<String, JsonArray> courses = new HashMap<>();

	private StandInServer server;
	private JsonObject data;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		data = server.data("jwch");
		term = data.getAsJsonObject("term").get("name").getAsString();
		termStart = LocalDate.parse(data.getAsJsonObject("term").get("start").getAsString());
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("courses").entrySet()) {
			courses.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
		}
		server.route("/logincheck.asp", this::login);
		server.route("/tt.asp", this::studyWeek);
		server.route("/xszy/wsxk/wdxk/xkjg_list.asp", req -> page(req, this::courseList));
		server.route("/xszy/wdcj/cjjd/cjjd.asp", req -> page(req, this::gpa));
		server.route("/xszy/wdcj/cjyl/zhcx_xs.asp", req -> page(req, (r, number) -> r.param("subs").equals(CREDITS)
				? credits(number) : r.param("subs").equals(EXAMS) ? exams(number) : "<p>无此查询</p>"));
	}

	private static String gbkParam(String s) {
		return URLDecoder.decode(URLEncoder.encode(s, Charset.forName("GBK")), StandardCharsets.UTF_8);
	}

	private static Reply html(String body) {
		return Reply.html("<html><head><title>教务处</title></head><body>\n" + body + "\n</body></html>", GB);
	}

	/** The account of the user name (a student number), or null. */
	private JsonObject account(String username) {
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private synchronized Reply login(Req req) {
		JsonObject a = account(req.param("muser"));
		if (a != null && a.get("password").getAsString().equals(req.param("passwd"))) {
			String sid = server.login(SYSTEM, req.param("muser"));
			return html("<table width=\"100%\"><tr>\n<TD valign=\"top\"> \n<table width=\"100%\">\n<tr>\n<td>欢迎"
					+ a.get("name").getAsString() + "同学</td>\n</tr></table></TD></tr></table>").withCookie(sid);
		}
		return html("<script language=\"javascript\">alert(\"用户名或密码错误！\");history.back();</script>");
	}

	private synchronized Reply studyWeek(Req req) {
		LocalDate today = LocalDate.now();
		long week = Math.floorDiv(ChronoUnit.DAYS.between(termStart, today), 7) + 1;
		String[] days = { "一", "二", "三", "四", "五", "六", "日" };
		return html(String.format("<table><tr><td><b>  %d年%02d月%02d日星期%s&nbsp;&nbsp; %s 第<font color=red>%d</font>周</b></td></tr></table>",
				today.getYear(), today.getMonthValue(), today.getDayOfMonth(), days[today.getDayOfWeek().getValue() - 1],
				term, week));
	}

	private interface Page {
		String body(Req req, String number);
	}

	/** A page of the logged-in student; without a login the system shows its login prompt. */
	private synchronized Reply page(Req req, Page page) {
		String number = server.user(SYSTEM, req);
		return html(number == null ? "<p>您还没有登录，请重新登录！</p>" : page.body(req, number));
	}

	private String courseList(Req req, String number) {
		StringBuilder b = new StringBuilder("<table>\n<tr class=\"head\"><th>专业类别</th><th>课程名称</th><th>课程代码</th><th>学分</th>"
				+ "<th>选修类型</th><th>考试类别</th><th>任课教师</th><th>上课时间地点</th><th>考试时间</th></tr>\n");
		JsonArray list = courses.getOrDefault(number, new JsonArray());
		for (int i = 0; i < list.size(); i++) {
			JsonObject c = list.get(i).getAsJsonObject();
			StringBuilder times = new StringBuilder();
			for (JsonElement e : c.getAsJsonArray("times")) {
				JsonObject t = e.getAsJsonObject();
				String[] weeks = t.get("weeks").getAsString().split("-");
				times.append(times.length() == 0 ? "" : "<br>").append(String.format("%02d-%02d&nbsp;星期%d:%s节%s&nbsp;%s",
						Integer.parseInt(weeks[0]), Integer.parseInt(weeks[1]), t.get("day").getAsInt(),
						t.get("periods").getAsString(), t.has("parity") ? "(" + t.get("parity").getAsString() + ")" : "",
						t.get("room").getAsString()));
			}
			b.append(String.format("<tr bgcolor=\"%s\"><td>%s</td><td>&nbsp;%s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td>"
					+ "<td><a href=\"#\">%s</a></td><td>%s</td><td>%s</td></tr>\n", i % 2 == 0 ? "#FFFFFF" : "#F0F0F0",
					s(c, "kind"), s(c, "name"), s(c, "code"), s(c, "credit"), s(c, "type"), s(c, "testType"),
					s(c, "teacher"), times, s(c, "testDate")));
		}
		return b.append("</table>").toString();
	}

	private static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	/** The student's record: "terms" (scores by term), "rewards", "exams"; empty lists if none. */
	private JsonArray record(String number, String key) {
		JsonObject s = data.getAsJsonObject("students").getAsJsonObject(number);
		return s != null && s.has(key) ? s.getAsJsonArray(key) : new JsonArray();
	}

	/** Every score of the student, all terms. */
	private JsonArray scores(String number) {
		JsonArray all = new JsonArray();
		for (JsonElement t : record(number, "terms")) {
			all.addAll(t.getAsJsonObject().getAsJsonArray("scores"));
		}
		return all;
	}

	private static String num(double d) {
		return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
	}

	/** Grade points of a score on the usual 4-point table. */
	private static double points(double score) {
		double[] from = { 90, 85, 81, 78, 75, 72, 68, 64, 60 };
		double[] gp = { 4.0, 3.7, 3.3, 3.0, 2.7, 2.3, 2.0, 1.5, 1.0 };
		for (int i = 0; i < from.length; i++) {
			if (score >= from[i]) {
				return gp[i];
			}
		}
		return 0;
	}

	/** The summary over every term's scores: lowest score, credits, credit-weighted total, GPA. */
	private String gpa(Req req, String number) {
		double min = Double.MAX_VALUE, credits = 0, total = 0, points = 0;
		for (JsonElement e : scores(number)) {
			double credit = e.getAsJsonObject().get("credit").getAsDouble();
			double score = e.getAsJsonObject().get("score").getAsDouble();
			min = Math.min(min, score);
			credits += credit;
			total += credit * score;
			points += credit * points(score);
		}
		if (credits == 0) {
			return "<p>没有成绩记录</p>";
		}
		return "<table>\n<tr bgcolor=\"#D8E4F8\"><td>学号</td><td>姓名</td><td>学科最低分</td><td>总学分</td><td>学分总成绩</td><td>积点</td></tr>\n"
				+ String.format("<tr bgcolor=\"ffffff\" align=\"center\"><td>&nbsp;%s</td><td><b>%s</td><td>%s</td><td>%s</td><td>%s</td><td>%s</td></tr>\n</table>",
						number, account(number).get("name").getAsString(), num(min), num(credits), num(total),
						BigDecimal.valueOf(points).divide(BigDecimal.valueOf(credits), 2, RoundingMode.HALF_UP).toPlainString());
	}

	/**
	 * The credit table: a row of categories and rows of required, earned (passed scores) and
	 * rewarded credits. The page merges the rewards of 学科基础 and 专业 into one cell (colspan=2).
	 */
	private String credits(String number) {
		JsonArray categories = data.getAsJsonArray("categories");
		int n = categories.size();
		double[] earned = new double[n + 1], reward = new double[n + 1], required = new double[n + 1];
		for (int i = 0; i < n; i++) {
			required[i] = data.getAsJsonArray("required").get(i).getAsDouble();
			required[n] += required[i];
		}
		for (JsonElement e : scores(number)) {
			if (e.getAsJsonObject().get("score").getAsDouble() >= 60) {
				add(earned, categories, e.getAsJsonObject());
			}
		}
		for (JsonElement e : record(number, "rewards")) {
			add(reward, categories, e.getAsJsonObject());
		}
		StringBuilder b = new StringBuilder("<table border=1>\n<tr><td align=\"center\">类别</td>");
		for (JsonElement c : categories) {
			b.append("<td align=\"center\">").append(c.getAsString()).append("</td>");
		}
		b.append("<td align=\"center\">合计</td></tr>\n");
		row(b, "应获学分", required, -1);
		row(b, "获得学分", earned, -1);
		row(b, "奖励学分", reward, 1);
		return b.append("</table>").toString();
	}

	private static void add(double[] sums, JsonArray categories, JsonObject o) {
		double credit = o.get("credit").getAsDouble();
		sums[categories.asList().indexOf(o.get("category"))] += credit;
		sums[sums.length - 1] += credit;
	}

	/** One row of values; the cell at merged and the next one are shown as one colspan=2 cell. */
	private static void row(StringBuilder b, String label, double[] values, int merged) {
		b.append("<tr><td align=\"center\">").append(label).append("</td>");
		for (int i = 0; i < values.length; i++) {
			if (i == merged) {
				b.append("<td align=\"center\" colspan=2>").append(num(values[i] + values[++i])).append("</td>");
			} else {
				b.append("<td align=\"center\">").append(num(values[i])).append("</td>");
			}
		}
		b.append("</tr>\n");
	}

	private String exams(String number) {
		StringBuilder b = new StringBuilder("<table>\n<tr><td align=\"center\">考试年月</td><td>考试名称</td><td>笔试成绩</td><td>实践成绩</td></tr>\n");
		for (JsonElement e : record(number, "exams")) {
			JsonObject x = e.getAsJsonObject();
			b.append(String.format("<tr>\n<td align=\"center\">%s</td><td>%s</td><td>%s</td><td>%s</td></tr>\n",
					s(x, "date"), s(x, "name"), s(x, "written"), s(x, "practice")));
		}
		return b.append("</table>").toString();
	}
}
