/*
 * Serves the library routes from one deep copy of the seed data taken in register, which must run
 * first because every handler reads the books, rules and server it sets. The loans list is the
 * only state that changes: register turns each seed loan's day offset into a due date and sets its
 * renewal count to 0, and renew rewrites that date and count in place. The holdings page, the
 * reader's fine and the loan list all read those same entries, so a renewal shows on all of them
 * at once. Loans are tied to books and departments by copy barcode, through linear scans of the
 * books list. The fine is overdue days times finePerDay, summed over the reader's loans, so a loan
 * 3 days late at 0.1 a day adds 0.30.
 */
package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in server part: the library and the outside book-info service.
 * - OPAC app login /opac_two/include/login_app.jsp?barcode=&password= ("ok" for a reader's barcode and
 *   password, else a refusal without it);
 * - catalogue search /search?kw=&page= (the keyword matched in title, authors and press, 20 rows a page,
 *   "共有 N条记录" for the total) and a result's holdings page /opac/book/ID (ISBN, one sheet per copy; a
 *   copy on loan shows its due date);
 * - reader pages /opac_two/reader/... in GB18030: the profile (overdue fines added up), the loans (overdue
 *   ones in red without renew) and the renew, which moves the due date to renewDays from today and is
 *   refused past maxRenewals or when overdue;
 * - the book-info service at bookinfo.example: /douban/isbn/ISBN and /libtop/isbn/ISBN (JSON, 404 when
 *   the source has nothing), /prereader/isbn/ISBN (image URLs), covers /cover/ISBN.png and preview pages
 *   /prereader/page/ISBN-N.png drawn in memory. ISBNs are looked up without hyphens.
 * The reader is the one of the request's session, else the last one who logged in (SYSTEM). Seed data:
 * stubs/data/library.json (loans due "dueInDays" from the day the stand-in starts); loans change in memory.
 */
public class LibraryRoutes implements StandInServer.Routes {

	public static final String SYSTEM = "lib";
	private static final Charset GB = Charset.forName("GB18030");
	private static final String INFO_HOST = "http://bookinfo.example";
	private static final int PAGE = 20;

	/** Loans: {"reader","barcode","due" (yyyy-MM-dd),"renewals"}. */
	public final List<JsonObject> loans = new ArrayList<>();
	private final List<JsonObject> books = new ArrayList<>();
	private JsonObject data;
	private JsonObject rules;
	private StandInServer server;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		data = server.data("library").deepCopy();
		rules = data.getAsJsonObject("rules");
		for (JsonElement e : data.getAsJsonArray("books")) {
			books.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("loans")) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("due", LocalDate.now().plusDays(o.remove("dueInDays").getAsInt()).toString());
			o.addProperty("renewals", 0);
			loans.add(o);
		}
		server.route("/opac_two/include/login_app.jsp", this::login);
		server.route("/search", this::search);
		server.routePrefix("/opac/book/", this::holdings);
		server.route("/opac_two/reader/reader_set.jsp", this::reader);
		server.route("/opac_two/reader/infoList.jsp", req -> page("<p>读者信息</p>"));
		server.route("/opac_two/reader/jieshuxinxi.jsp", this::loansOrRenew);
		server.routePrefix("/douban/isbn/", req -> info(req, "douban"));
		server.routePrefix("/libtop/isbn/", req -> info(req, "libtop"));
		server.routePrefix("/prereader/isbn/", this::previews);
		server.routePrefix("/prereader/page/", req -> picture(req, 60, 80));
		server.routePrefix("/cover/", req -> picture(req, 30, 40));
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private JsonObject account(String username) {
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			if (s(e.getAsJsonObject(), "username").equals(username)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private Reply login(Req req) {
		JsonObject a = account(req.param("barcode"));
		if (a == null || !s(a, "password").equals(req.param("password"))) {
			return Reply.text("text/plain", "error: 读者条码或密码错误", StandardCharsets.UTF_8);
		}
		return Reply.text("text/plain", "ok", StandardCharsets.UTF_8).withCookie(server.login(SYSTEM, s(a, "username")));
	}

	private Reply search(Req req) {
		String kw = req.param("kw").trim().toLowerCase(Locale.ROOT);
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject b : books) {
			String text = (s(b, "title") + "\n" + s(b, "auths") + "\n" + s(b, "press")).toLowerCase(Locale.ROOT);
			if (!kw.isEmpty() && text.contains(kw)) {
				hits.add(b);
			}
		}
		int page;
		try {
			page = Math.max(1, Integer.parseInt(req.param("page")));
		} catch (NumberFormatException e) {
			page = 1;
		}
		StringBuilder html = new StringBuilder("<html><body><div class=\"account\">共有 " + hits.size() + "条记录</div><ul>\n");
		Pattern mark = Pattern.compile(Pattern.quote(kw), Pattern.CASE_INSENSITIVE);
		for (int i = (page - 1) * PAGE; i < Math.min(hits.size(), page * PAGE); i++) {
			JsonObject b = hits.get(i);
			String title = mark.matcher(s(b, "title")).replaceAll(m -> "<span>" + Matcher.quoteReplacement(m.group()) + "</span>");
			html.append("<li><a class=\"t\" href=\"/opac/book/").append(s(b, "id")).append("\" target=\"_blank\"><div class=\"title\">")
					.append(i + 1).append("、").append(title).append(".</div><div class=\"info\"><span>").append(s(b, "auths"))
					.append("</span><span>").append(s(b, "press")).append("</span><span>").append(s(b, "year")).append("</span></div></a></li>\n");
		}
		return Reply.html(html.append("</ul></body></html>").toString(), StandardCharsets.UTF_8);
	}

	private JsonObject loanOf(String barcode) {
		for (JsonObject l : loans) {
			if (s(l, "barcode").equals(barcode)) {
				return l;
			}
		}
		return null;
	}

	private Reply holdings(Req req) {
		JsonObject book = null;
		for (JsonObject b : books) {
			if (req.path.equals("/opac/book/" + s(b, "id"))) {
				book = b;
			}
		}
		if (book == null) {
			return Reply.status(404, "no such book");
		}
		StringBuilder html = new StringBuilder("<html><body><h2>" + s(book, "title") + "</h2><p><strong>标准书号 :</strong>"
				+ s(book, "isbn") + "</p>\n");
		int n = 0;
		for (JsonElement e : book.getAsJsonArray("copies")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject loan = loanOf(s(c, "barcode"));
			String[][] rows = { { "序号", String.valueOf(++n) }, { "条码号", s(c, "barcode") }, { "索书号", s(book, "callno") },
					{ "登录号", s(c, "logincode") }, { "馆藏地", s(c, "department") }, { "状态", loan == null ? "在馆" : "本馆借出" },
					{ "应还日期", loan == null ? "-" : s(loan, "due") } };
			html.append("<div class=\"sheet\"><table><caption>第").append(n).append("册</caption>");
			for (String[] r : rows) {
				html.append("<tr><td>").append(r[0]).append("</td><td>").append(r[1]).append("</td></tr>");
			}
			html.append("</table></div>\n");
		}
		return Reply.html(html.append("</body></html>").toString(), StandardCharsets.UTF_8);
	}

	private static Reply page(String body) {
		return Reply.html("<html><body>" + body + "</body></html>", GB);
	}

	private long overdueDays(JsonObject loan) {
		return Math.max(0, ChronoUnit.DAYS.between(LocalDate.parse(s(loan, "due")), LocalDate.now()));
	}

	private Reply reader(Req req) {
		String user = server.user(SYSTEM, req);
		JsonObject a = user == null ? null : account(user);
		if (a == null) {
			return page("<p>请先登录</p>");
		}
		double fine = 0;
		for (JsonObject l : loans) {
			if (s(l, "reader").equals(user)) {
				fine += overdueDays(l) * rules.get("finePerDay").getAsDouble();
			}
		}
		String[][] rows = { { "读者条码", user }, { "学 工 号", s(a, "number") }, { "一卡通号", s(a, "card") }, { "读者姓名", s(a, "name") },
				{ "读者性别", s(a, "sex") }, { "办证日期", s(a, "issued") }, { "到期日期", s(a, "expires") }, { "读者类型", s(a, "type") },
				{ "读者单位", s(a, "unit") }, { "读者欠款", String.format(Locale.ROOT, "%.2f", fine) } };
		StringBuilder html = new StringBuilder("<table>");
		for (String[] r : rows) {
			html.append("<tr><td>").append(r[0]).append("</td><td>").append(r[1]).append("</td></tr>\n");
		}
		return page(html.append("</table>").toString());
	}

	private JsonObject bookOf(String barcode) {
		for (JsonObject b : books) {
			for (JsonElement c : b.getAsJsonArray("copies")) {
				if (s(c.getAsJsonObject(), "barcode").equals(barcode)) {
					return b;
				}
			}
		}
		return null;
	}

	private String departmentOf(String barcode) {
		for (JsonElement c : bookOf(barcode).getAsJsonArray("copies")) {
			if (s(c.getAsJsonObject(), "barcode").equals(barcode)) {
				return s(c.getAsJsonObject(), "department");
			}
		}
		return "";
	}

	private Reply loansOrRenew(Req req) {
		String user = server.user(SYSTEM, req);
		if (user == null) {
			return page("<p>请先登录</p>");
		}
		if (req.param("action").equals("Renew")) {
			return renew(user, req);
		}
		StringBuilder html = new StringBuilder("<table><tr><th></th><th>序号</th><th>题名</th><th>条码号</th><th>馆藏地</th><th>状态</th><th>应还日期</th><th></th></tr>\n");
		int n = 0;
		for (JsonObject l : loans) {
			if (!s(l, "reader").equals(user)) {
				continue;
			}
			String barcode = s(l, "barcode");
			String title = s(bookOf(barcode), "title");
			String dep = departmentOf(barcode);
			n++;
			if (overdueDays(l) > 0) {
				String f = "<td><font color=red>%s&nbsp;</font></td>";
				html.append("<tr><td width=7></td>").append(String.format(f.replace("<td>", "<td align=center>"), n));
				for (String v : new String[] { title, barcode, dep, "超期", s(l, "due") }) {
					html.append(String.format(f, v));
				}
				html.append("<td></td></tr>\n");
			} else {
				html.append("<tr><td width=7></td><td align=center>").append(n).append("&nbsp;</td>");
				for (String v : new String[] { title, barcode, dep, "本馆借出", s(l, "due") }) {
					html.append("<td>").append(v).append("&nbsp;</td>");
				}
				html.append("<td><a href=\"javascript:Renew('").append(barcode).append("','").append(title).append("','")
						.append(rules.getAsJsonObject("departments").get(dep).getAsString()).append("','")
						.append(s(rules, "libraryId")).append("')\">续借</a></td></tr>\n");
			}
		}
		return page(html.append("</table>").toString());
	}

	private Reply renew(String user, Req req) {
		String barcode = req.param("book_barcode");
		JsonObject loan = loanOf(barcode);
		String refusal = null;
		if (loan == null || !s(loan, "reader").equals(user)
				|| !req.param("department_id").equals(rules.getAsJsonObject("departments").get(departmentOf(barcode)).getAsString())
				|| !req.param("library_id").equals(s(rules, "libraryId"))) {
			refusal = "续借失败!没有这条借阅记录";
		} else if (overdueDays(loan) > 0) {
			refusal = "续借失败!图书已超期";
		} else if (loan.get("renewals").getAsInt() >= rules.get("maxRenewals").getAsInt()) {
			refusal = "续借失败!已达最大续借次数";
		}
		if (refusal != null) {
			return page("<script language=\"JavaScript\">alert(\"" + refusal + "\");</script>");
		}
		int days = rules.get("renewDays").getAsInt();
		loan.addProperty("due", LocalDate.now().plusDays(days).toString());
		loan.addProperty("renewals", loan.get("renewals").getAsInt() + 1);
		return page("<script language=\"JavaScript\">alert(\"续借成功!续借天数" + days + "天,应还日期:" + s(loan, "due") + "\");</script>");
	}

	/** The book of the ISBN (hyphens removed) at the end of the path, or null. */
	private JsonObject byIsbn(String path) {
		String isbn = path.substring(path.lastIndexOf('/') + 1);
		for (JsonObject b : books) {
			if (s(b, "isbn").replace("-", "").equalsIgnoreCase(isbn)) {
				return b;
			}
		}
		return null;
	}

	private Reply info(Req req, String source) {
		JsonObject book = byIsbn(req.path);
		if (book == null || !book.has(source)) {
			return Reply.status(404, "not found");
		}
		JsonObject o = book.getAsJsonObject(source).deepCopy();
		o.addProperty("image", INFO_HOST + "/cover/" + s(book, "isbn").replace("-", "") + ".png");
		return Reply.json(o);
	}

	private Reply previews(Req req) {
		JsonObject book = byIsbn(req.path);
		JsonArray urls = new JsonArray();
		int count = book == null || !book.has("preview") ? 0 : book.get("preview").getAsInt();
		for (int i = 1; i <= count; i++) {
			urls.add(INFO_HOST + "/prereader/page/" + s(book, "isbn").replace("-", "") + "-" + i + ".png");
		}
		return Reply.json(urls);
	}

	/** A solid picture of the size: a known book's cover, or one of its preview pages (ISBN-N.png). */
	private Reply picture(Req req, int width, int height) throws IOException {
		String name = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".png", "");
		String[] parts = name.split("-");
		JsonObject book = byIsbn("/" + parts[0]);
		if (book == null || parts.length > 1 && Integer.parseInt(parts[1]) > (book.has("preview") ? book.get("preview").getAsInt() : 0)) {
			return Reply.status(404, "no such picture");
		}
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = parts.length > 1 ? Color.HSBtoRGB(Integer.parseInt(parts[1]) / 5f, 0.5f, 0.9f) : 0x8B5A2B;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}
}
