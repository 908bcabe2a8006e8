package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in server part: the campus mobile backend's user endpoints (/fzu/mobile/user/...): the
 * background login that follows the student-work login (requestLogin hands out an encrypted login
 * id, postLogin checks it and the student-work account and returns the bound accounts), the
 * bindings of an academic-affairs and a library account, and the push client id. Passwords travel
 * DES-encrypted and Base64-encoded with the key the app uses.
 */
public class MobileUserRoutes implements StandInServer.Routes {

	public static final String SYSTEM = "yiban";
	/** The app's DES key (only its first 8 bytes count). */
	private static final String KEY = "REPLACE_WITH_DES_KEY";

	private StandInServer server;
	private final Set<String> loginIds = new HashSet<>();
	/** student number -> bound accounts {jwchUsername, jwchPassword, libUsername, libPassword} (plain) */
	public final Map<String, Map<String, String>> bindings = new HashMap<>();
	/** student number -> push client id */
	public final Map<String, String> pushIds = new HashMap<>();

	@Override
	public void register(StandInServer server) {
		this.server = server;
		server.route("/fzu/mobile/user/requestLogin", this::requestLogin);
		server.route("/fzu/mobile/user/postLogin", this::postLogin);
		server.route("/fzu/mobile/user/postPushId", this::postPushId);
		server.route("/fzu/mobile/user/postJwchInfo", req -> bind(req, "jwch"));
		server.route("/fzu/mobile/user/postLibInfo", req -> bind(req, "lib"));
	}

	private synchronized Reply requestLogin(Req req) throws GeneralSecurityException {
		String loginId = UUID.randomUUID().toString();
		loginIds.add(loginId);
		return Reply.text("text/plain", encrypt(loginId), StandardCharsets.UTF_8);
	}

	private synchronized Reply postLogin(Req req) throws GeneralSecurityException {
		if (!loginIds.remove(req.param("loginId"))) {
			return Reply.status(403, "unknown loginId");
		}
		String number = req.param("swmsUsername");
		JsonObject student = SwmsRoutes.student(server, number);
		if (student == null || !student.get("password").getAsString().equals(decrypt(req.param("swmsPassword")))) {
			return Reply.status(403, "wrong account");
		}
		JsonObject reply = new JsonObject();
		Map<String, String> bound = bindingsOf(number);
		if (bound.containsKey("jwchUsername")) {
			reply.addProperty("jwchUsername", bound.get("jwchUsername"));
			reply.addProperty("jwchPassword", encrypt(bound.get("jwchPassword")));
		}
		if (bound.containsKey("libUsername")) {
			reply.addProperty("libUsername", bound.get("libUsername"));
			reply.addProperty("libPassword", encrypt(bound.get("libPassword")));
		}
		return Reply.json(reply).withCookie(server.login(SYSTEM, number));
	}

	private synchronized Reply postPushId(Req req) {
		String number = server.user(SYSTEM, req);
		if (number == null) {
			return Reply.status(403, "not logged in");
		}
		pushIds.put(number, req.param("pushId"));
		return Reply.text("text/plain", "ok", StandardCharsets.UTF_8);
	}

	private synchronized Reply bind(Req req, String system) throws GeneralSecurityException {
		String number = server.user(SYSTEM, req);
		if (number == null) {
			return Reply.status(403, "not logged in");
		}
		Map<String, String> bound = bindingsOf(number);
		bound.put(system + "Username", req.param(system + "Username"));
		bound.put(system + "Password", decrypt(req.param(system + "Password")));
		return Reply.text("text/plain", "ok", StandardCharsets.UTF_8);
	}

	/** The student's bound accounts, seeded from stubs/data/students.json. */
	public synchronized Map<String, String> bindingsOf(String number) {
		return bindings.computeIfAbsent(number, n -> {
			Map<String, String> m = new HashMap<>();
			JsonObject student = SwmsRoutes.student(server, n);
			if (student != null && student.has("bound")) {
				student.getAsJsonObject("bound").entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
			}
			return m;
		});
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return c;
	}

	static String encrypt(String plain) throws GeneralSecurityException {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8))) + "\n";
	}

	static String decrypt(String base64) throws GeneralSecurityException {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}
}
