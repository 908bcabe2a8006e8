package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;

/**
 * Stand-in server part: the academic-affairs system's login (POST /logincheck.asp, form "muser" and
 * "passwd"). It answers a GB18030 page: on success the welcome line "欢迎NAME同学" in the table the
 * app reads it from, and a session; else a page without it. Accounts: stubs/data/jwch.json.
 */
public class JwchLoginRoutes implements StandInServer.Routes {

	public static final String SYSTEM = "jwch";
	private static final Charset GB18030 = Charset.forName("GB18030");

	private StandInServer server;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		server.route("/logincheck.asp", this::login);
	}

	private Reply login(Req req) {
		for (JsonElement e : server.data("jwch").getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("username").getAsString().equals(req.param("muser"))
					&& a.get("password").getAsString().equals(req.param("passwd"))) {
				return Reply.html("<html><body><table><tr><TD valign=\"top\"> \n<table width=\"100%\">\n<tr>\n<td>欢迎"
						+ a.get("name").getAsString() + "同学</td></tr></table></TD></tr></table></body></html>", GB18030)
						.withCookie(server.login(SYSTEM, req.param("muser")));
			}
		}
		return Reply.html("<html><body><script>alert('用户名或密码错误');history.back();</script></body></html>", GB18030);
	}
}
