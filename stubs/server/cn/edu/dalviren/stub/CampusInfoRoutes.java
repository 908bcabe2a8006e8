package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in server part: the campus backend's feedback (/fzu/mobile/feedback/postFeedback, kept),
 * "join us" applications (/fzu/mobile/join/saveJoin, kept, one a student number), the push
 * messages (/fzu/mobile/push/getMessageList: those sent to all students, to the student's college
 * or class; /fzu/mobile/push/getMessage?id=: the message's page, each view counted), the news
 * (/fzu/mobile/info/getCatalogs, getTitles paged by "start"/"limit" newest first, getContent?id=:
 * the article's page) and the encyclopedia pages (/fzu/mobile/encyc/NAME.html). The messages'
 * user is the one of the background login (MobileUserRoutes.SYSTEM). Seed data:
 * stubs/data/campus_info.json.
 */
public class CampusInfoRoutes implements StandInServer.Routes {

	/** Feedback as sent: {content, uploader}. */
	public final List<JsonObject> feedback = new ArrayList<>();
	/** "Join us" applications as sent: {stuNo, sex, qq, phone, intro}. */
	public final List<JsonObject> joins = new ArrayList<>();
	/** The news sections, the news (each with its "section"), the messages (each with its "count" of views). */
	private JsonArray catalogs;
	private final List<JsonObject> news = new ArrayList<>();
	private final List<JsonObject> messages = new ArrayList<>();
	private JsonObject encyclopedia;
	private StandInServer server;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		JsonObject data = server.data("campus_info").deepCopy();
		catalogs = data.getAsJsonArray("catalogs");
		data.getAsJsonArray("news").forEach(e -> news.add(e.getAsJsonObject()));
		news.sort(Comparator.comparing((JsonObject o) -> o.get("date").getAsString()).reversed());
		data.getAsJsonArray("messages").forEach(e -> messages.add(e.getAsJsonObject()));
		encyclopedia = data.getAsJsonObject("encyclopedia");
		server.route("/fzu/mobile/feedback/postFeedback", this::postFeedback);
		server.route("/fzu/mobile/join/saveJoin", this::saveJoin);
		server.route("/fzu/mobile/push/getMessageList", this::messageList);
		server.route("/fzu/mobile/push/getMessage", this::message);
		server.route("/fzu/mobile/info/getCatalogs", req -> Reply.json(catalogs));
		server.route("/fzu/mobile/info/getTitles", this::titles);
		server.route("/fzu/mobile/info/getContent", this::article);
		server.routePrefix("/fzu/mobile/encyc/", this::encyclopedia);
	}

	private synchronized Reply postFeedback(Req req) {
		JsonObject f = new JsonObject();
		f.addProperty("content", req.param("content"));
		f.addProperty("uploader", req.param("uploader"));
		feedback.add(f);
		return Reply.text("text/plain", "ok", StandardCharsets.UTF_8);
	}

	private synchronized Reply saveJoin(Req req) {
		JsonObject entry = req.dataJson();
		JsonObject reply = new JsonObject();
		if (joins.stream().anyMatch(j -> j.get("stuNo").equals(entry.get("stuNo")))) {
			reply.addProperty("isSuccess", false);
			reply.addProperty("msg", "该学号已经提交过申请");
		} else {
			joins.add(entry);
			reply.addProperty("isSuccess", true);
			reply.addProperty("msg", "提交成功，我们会尽快与你联系！");
		}
		return Reply.json(reply);
	}

	private synchronized Reply messageList(Req req) {
		String number = server.user(MobileUserRoutes.SYSTEM, req);
		JsonObject student = number == null ? null : SwmsRoutes.student(server, number);
		if (student == null) {
			return Reply.status(403, "not logged in");
		}
		JsonArray list = new JsonArray();
		for (JsonObject m : messages) {
			String to = m.get("to").getAsString();
			if (to.equals("全体学生") || to.equals(student.get("college").getAsString())
					|| to.equals(student.get("className").getAsString())) {
				JsonObject o = new JsonObject();
				o.add("id", m.get("id"));
				for (String key : new String[] { "title", "content", "time", "from", "to", "type" }) {
					o.add("push" + key, m.get(key));
				}
				o.add("count", m.get("count"));
				list.add(o);
			}
		}
		return Reply.json(list);
	}

	private synchronized Reply message(Req req) {
		JsonObject m = byId(messages, req.param("id"));
		if (m == null) {
			return Reply.status(404, "no such message");
		}
		m.addProperty("count", m.get("count").getAsInt() + 1);
		return page(m.get("title").getAsString(), m.get("from").getAsString() + " " + m.get("time").getAsString(),
				m.get("body").getAsString());
	}

	private synchronized Reply titles(Req req) {
		String section = req.param("id");
		boolean known = false;
		for (JsonElement c : catalogs) {
			for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subTitles")) {
				known |= sub.getAsJsonObject().get("id").getAsString().equals(section);
			}
		}
		if (!known) {
			return Reply.status(404, "no such section");
		}
		int start = Integer.parseInt(req.param("start"));
		int limit = Integer.parseInt(req.param("limit"));
		JsonArray list = new JsonArray();
		news.stream().filter(n -> n.get("section").getAsString().equals(section)).skip(start).limit(limit).forEach(n -> {
			JsonObject o = new JsonObject();
			for (String key : new String[] { "id", "title", "date", "url" }) {
				o.add(key, n.get(key));
			}
			list.add(o);
		});
		return Reply.json(list);
	}

	private synchronized Reply article(Req req) {
		JsonObject n = byId(news, req.param("id"));
		return n == null ? Reply.status(404, "no such article")
				: page(n.get("title").getAsString(), n.get("date").getAsString(), n.get("body").getAsString());
	}

	private Reply encyclopedia(Req req) {
		String name = req.path.substring("/fzu/mobile/encyc/".length()).replaceFirst("\\.html$", "");
		JsonElement text = encyclopedia.get(name);
		return text == null ? Reply.status(404, "no such page") : page(name, "校园百科", text.getAsString());
	}

	private static JsonObject byId(List<JsonObject> list, String id) {
		return list.stream().filter(o -> o.get("id").getAsString().equals(id)).findFirst().orElse(null);
	}

	private static Reply page(String title, String byline, String body) {
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p><small>" + byline + "</small></p><p>" + body + "</p></body></html>", StandardCharsets.UTF_8);
	}
}
