package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server part: the library's app login (GET /opac_two/include/login_app.jsp, query
 * "barcode" and "password"): "ok" and a session on success, else a text without "ok". Accounts:
 * stubs/data/library.json.
 */
public class LibLoginRoutes implements StandInServer.Routes {

	public static final String SYSTEM = "lib";

	private StandInServer server;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		server.route("/opac_two/include/login_app.jsp", this::login);
	}

	private Reply login(Req req) {
		for (JsonElement e : server.data("library").getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("username").getAsString().equals(req.param("barcode"))
					&& a.get("password").getAsString().equals(req.param("password"))) {
				return Reply.text("text/plain", "ok", StandardCharsets.UTF_8).withCookie(server.login(SYSTEM, req.param("barcode")));
			}
		}
		return Reply.text("text/plain", "failed", StandardCharsets.UTF_8);
	}
}
