/*
 * Answers the login route by finding the student whose number equals LoginName, comparing the
 * lowercase hex SHA-512 of that student's stored password with the sent Password, and, on a match,
 * opening a session whose id is set as the cookie and whose first eight characters become Rand.
 */
package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in server part: the student-work system's login (POST /MobileLogin/StudentLogin). Its
 * accounts are the students of stubs/data/students.json; the app sends the password as the
 * lowercase hex SHA-512 of its UTF-8 bytes.
 */
public class SwmsRoutes implements StandInServer.Routes {

	public static final String SYSTEM = "swms";

	private StandInServer server;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		server.route("/MobileLogin/StudentLogin", this::login);
	}

	/** The student of stubs/data/students.json with the number, or null. */
	public static JsonObject student(StandInServer server, String number) {
		for (JsonElement e : server.data("students").getAsJsonArray("students")) {
			if (e.getAsJsonObject().get("number").getAsString().equals(number)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The student logged in to the student-work system for this request, or null. */
	public JsonObject currentStudent(Req req) {
		String number = server.user(SYSTEM, req);
		return number == null ? null : student(server, number);
	}

	private Reply login(Req req) {
		JsonObject data = req.dataJson();
		String name = data.has("LoginName") ? data.get("LoginName").getAsString() : "";
		String password = data.has("Password") ? data.get("Password").getAsString() : "";
		JsonObject student = student(server, name);
		JsonObject reply = new JsonObject();
		if (student == null) {
			reply.addProperty("Success", false);
			reply.addProperty("Msg", "用户不存在");
			return Reply.json(reply);
		}
		if (!sha512(student.get("password").getAsString()).equals(password)) {
			reply.addProperty("Success", false);
			reply.addProperty("Msg", "密码错误");
			return Reply.json(reply);
		}
		String sid = server.login(SYSTEM, name);
		JsonObject ret = new JsonObject();
		ret.addProperty("PersonId", student.get("personId").getAsString());
		ret.addProperty("Number", name);
		ret.addProperty("Rand", sid.substring(0, 8));
		ret.addProperty("Timestamp", String.valueOf(System.currentTimeMillis()));
		ret.addProperty("Role", student.get("role").getAsString());
		reply.addProperty("Success", true);
		reply.addProperty("Msg", student.get("name").getAsString());
		reply.add("ReturnObj", ret);
		return Reply.json(reply).withCookie(sid);
	}

	static String sha512(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
