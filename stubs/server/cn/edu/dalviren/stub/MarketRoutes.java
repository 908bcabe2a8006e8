/*
 * Keeps lost items, photos and goods as in-memory lists filled in register from a deep copy of the
 * seed data, and holds every picture in the images map under its path below /fzu/. Store writes
 * each original together with a thumbnail at a quarter of each side, never under 1 pixel, so a
 * 400x300 upload also gives a 100x75 min_ file. Photos and goods take their ids from the one
 * nextId counter, which lost uploads also advance for their picture names, so ids do not repeat
 * within a run. Each upload checks the login, then the required fields (and the dates or price
 * where there are any), then the picture. Only after all of these pass is the new record put at
 * the head of its list, which keeps the lists newest first. The list, image, upload and delete
 * methods are synchronized on this object, and the goods list sorts a copy taken under that lock.
 */
package cn.edu.dalviren.stub;

import cn.edu.dalviren.stub.StandInServer.Reply;
import cn.edu.dalviren.stub.StandInServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Stand-in server part: the campus backend's lost and found, photo wall and second-hand market
 * (/fzu/mobile/lostandfound/..., /fzu/mobile/photo/... and /fzu/mobile/secgoods/...): the lists
 * (newest first, paged by row offset "start" and "limit"; the goods filtered by keyword and
 * catalogue and ordered by time or price), the multipart uploads (the text fields and the picture
 * "file"), "my goods" and their delete, and the pictures under /fzu/upload/, each with its "min_"
 * thumbnail (a quarter of its size) beside it. The photo upload answers at
 * /app/mobile/photo/uploadPhoto, where the app posts it, into the same store. The user is the one of the background
 * login (MobileUserRoutes.SYSTEM). Seed data: stubs/data/market.json, pictures from
 * stubs/data/images/; uploads are kept in memory for the run.
 */
public class MarketRoutes implements StandInServer.Routes {

	/** Days an item or goods stays listed after its found or publish date. */
	private static final int VALID_DAYS = 30;

	/** Lost items, photos and goods as the lists send them, newest first; goods hold their "owner". */
	public final List<JsonObject> lost = new ArrayList<>();
	public final List<JsonObject> photos = new ArrayList<>();
	public final List<JsonObject> goods = new ArrayList<>();
	/** path under /fzu/ (e.g. "upload/lost/3.jpg") -> picture bytes */
	public final Map<String, byte[]> images = new HashMap<>();

	private StandInServer server;
	private int nextId = 1;

	@Override
	public void register(StandInServer server) {
		this.server = server;
		JsonObject data = server.data("market").deepCopy();
		try {
			for (JsonElement e : data.getAsJsonArray("lost")) {
				JsonObject o = e.getAsJsonObject();
				o.add("uploaderNumber", o.remove("uploader"));
				o.addProperty("validDate", LocalDate.parse(o.get("date").getAsString()).plusDays(VALID_DAYS).toString());
				o.addProperty("imageUrl", seedImage(o));
				lost.add(o);
			}
			for (JsonElement e : data.getAsJsonArray("photos")) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("id", nextId++);
				o.addProperty("url", seedImage(o));
				photos.add(o);
			}
			for (JsonElement e : data.getAsJsonArray("goods")) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("id", nextId++);
				o.add("owner", o.get("uploader"));
				o.addProperty("validDate", LocalDate.parse(o.get("publishDate").getAsString()).plusDays(VALID_DAYS).toString());
				o.addProperty("imageUrls", seedImage(o));
				goods.add(o);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.route("/fzu/mobile/lostandfound/getLostGoodsList", this::lostList);
		server.route("/fzu/mobile/lostandfound/saveLostGoods", this::saveLost);
		server.route("/fzu/mobile/photo/getLastestPhotoList", req -> list(photos, req, o -> true));
		server.route("/app/mobile/photo/uploadPhoto", this::uploadPhoto);
		server.route("/fzu/mobile/secgoods/getSecGoodsList", this::goodsList);
		server.route("/fzu/mobile/secgoods/getPrivateSecGoodsList", this::myGoods);
		server.route("/fzu/mobile/secgoods/saveSecGoods", this::saveGoods);
		server.route("/fzu/mobile/secgoods/deletePrivateSecGoods", this::deleteGoods);
		server.routePrefix("/fzu/upload/", this::image);
	}

	/** The seed record's picture (its "image" in stubs/data/images/), stored once under upload/seed/. */
	private String seedImage(JsonObject o) throws IOException {
		String file = o.remove("image").getAsString();
		String path = "upload/seed/" + file;
		if (!images.containsKey(path)) {
			store("seed", file.substring(0, file.indexOf('.')), Files.readAllBytes(Paths.get("stubs", "data", "images", file)));
		}
		return path;
	}

	/**
	 * Stores the picture as upload/DIR/NAME.png or .jpg (by its content) with its min_ thumbnail;
	 * returns the path, or null when the bytes are no picture.
	 */
	private String store(String dir, String name, byte[] bytes) throws IOException {
		BufferedImage picture = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		if (picture == null) {
			return null;
		}
		boolean png = bytes[0] == (byte) 0x89 && bytes[1] == 'P';
		int w = Math.max(1, picture.getWidth() / 4), h = Math.max(1, picture.getHeight() / 4);
		BufferedImage thumb = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = thumb.createGraphics();
		g.drawImage(picture, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, png ? "png" : "jpg", out);
		String file = name + (png ? ".png" : ".jpg");
		images.put("upload/" + dir + "/" + file, bytes);
		images.put("upload/" + dir + "/min_" + file, out.toByteArray());
		return "upload/" + dir + "/" + file;
	}

	private synchronized Reply image(Req req) {
		String path = req.path.substring("/fzu/".length());
		byte[] bytes = images.get(path);
		if (bytes == null) {
			return Reply.status(404, "no such picture: " + path);
		}
		return new Reply(200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
	}

	private static Reply text(String message) {
		return Reply.text("text/plain", message, StandardCharsets.UTF_8);
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** The page of rows that pass the test, from row "start", at most "limit" rows; no "owner" sent. */
	private synchronized Reply list(List<JsonObject> rows, Req req, Predicate<JsonObject> test) {
		int start = number(req.param("start"), 0), limit = number(req.param("limit"), 10);
		JsonArray page = new JsonArray();
		int index = 0;
		for (JsonObject o : rows) {
			if (test.test(o) && index++ >= start && page.size() < limit) {
				JsonObject row = o.deepCopy();
				row.remove("owner");
				page.add(row);
			}
		}
		return Reply.json(page);
	}

	private static boolean has(JsonObject o, String key, String word) {
		return o.get(key).getAsString().contains(word);
	}

	private Reply lostList(Req req) {
		String word = req.param("word").trim();
		return list(lost, req, o -> has(o, "name", word));
	}

	private Reply goodsList(Req req) {
		String word = req.param("word").trim(), kind = req.param("kind");
		Comparator<JsonObject> order = Comparator.comparing(o -> o.get("id").getAsInt());
		order = "false".equals(req.param("byTime"))
				? Comparator.<JsonObject>comparingDouble(o -> o.get("price").getAsDouble()).thenComparing(order)
				: Comparator.<JsonObject, String>comparing(o -> o.get("publishDate").getAsString()).thenComparing(order);
		List<JsonObject> rows;
		synchronized (this) {
			rows = new ArrayList<>(goods);
		}
		rows.sort("false".equals(req.param("desc")) ? order : order.reversed());
		return list(rows, req, o -> (has(o, "name", word) || has(o, "detail", word))
				&& (kind.isEmpty() || o.get("catalog").getAsString().equals(kind)));
	}

	private Reply myGoods(Req req) {
		String user = server.user(MobileUserRoutes.SYSTEM, req);
		if (user == null) {
			return text("请先登录");
		}
		return list(goods, req, o -> o.get("owner").getAsString().equals(user));
	}

	/** The first of the fields left empty, or null. */
	private static String missing(Req req, String... fields) {
		for (String f : fields) {
			if (req.param(f).trim().isEmpty()) {
				return f;
			}
		}
		return null;
	}

	private static String checkDate(String day) {
		try {
			return day.isEmpty() ? "" : LocalDate.parse(day).toString();
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private synchronized Reply saveLost(Req req) throws IOException {
		if (server.user(MobileUserRoutes.SYSTEM, req) == null) {
			return text("请先登录");
		}
		String missing = missing(req, "name", "founder", "foundLocation", "date", "phone", "uploader");
		String date = checkDate(req.param("date"));
		if (missing != null || date == null) {
			return text("上传失败：" + (missing != null ? "缺少" + missing : "日期不对"));
		}
		String path = store("lost", String.valueOf(nextId++), req.files.get("file"));
		if (path == null) {
			return text("上传失败：没有收到图片");
		}
		JsonObject o = new JsonObject();
		for (String f : new String[] { "name", "founder", "foundLocation", "setLocation", "date", "phone", "qq" }) {
			o.addProperty(f, req.param(f).trim());
		}
		o.addProperty("uploaderNumber", req.param("uploader"));
		o.addProperty("validDate", LocalDate.parse(date).plusDays(VALID_DAYS).toString());
		o.addProperty("imageUrl", path);
		lost.add(0, o);
		return text("上传成功");
	}

	private synchronized Reply uploadPhoto(Req req) throws IOException {
		if (server.user(MobileUserRoutes.SYSTEM, req) == null) {
			return text("请先登录");
		}
		String missing = missing(req, "title", "uploader");
		if (missing != null) {
			return text("上传失败：缺少" + missing);
		}
		int id = nextId++;
		String path = store("photo", String.valueOf(id), req.files.get("file"));
		if (path == null) {
			return text("上传失败：没有收到图片");
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("url", path);
		o.addProperty("title", req.param("title").trim());
		o.addProperty("uploader", req.param("uploader"));
		o.addProperty("date", LocalDate.now().toString());
		o.addProperty("favour", 0);
		photos.add(0, o);
		return text("上传成功");
	}

	private synchronized Reply saveGoods(Req req) throws IOException {
		String user = server.user(MobileUserRoutes.SYSTEM, req);
		if (user == null) {
			return text("请先登录");
		}
		String missing = missing(req, "name", "detail", "price", "seller", "phone", "catalog", "uploader");
		String bought = checkDate(req.param("boughtTime"));
		Double price = null, originalPrice = null;
		try {
			price = Double.valueOf(req.param("price"));
			if (!req.param("originalPrice").isEmpty()) {
				originalPrice = Double.valueOf(req.param("originalPrice"));
			}
		} catch (NumberFormatException e) {
			missing = missing != null ? missing : "price";
		}
		if (missing != null || bought == null) {
			return text("发布失败：" + (missing != null ? "缺少" + missing : "日期不对"));
		}
		int id = nextId++;
		String path = store("secgoods", String.valueOf(id), req.files.get("file"));
		if (path == null) {
			return text("发布失败：没有收到图片");
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		for (String f : new String[] { "name", "detail", "seller", "phone", "qq", "catalog", "uploader" }) {
			o.addProperty(f, req.param(f).trim());
		}
		o.addProperty("price", price);
		if (originalPrice != null) {
			o.addProperty("originalPrice", originalPrice);
		}
		o.addProperty("boughtTime", bought);
		o.addProperty("publishDate", LocalDate.now().toString());
		o.addProperty("validDate", LocalDate.now().plusDays(VALID_DAYS).toString());
		o.addProperty("imageUrls", path);
		o.addProperty("owner", user);
		goods.add(0, o);
		return text("发布成功");
	}

	private synchronized Reply deleteGoods(Req req) {
		String user = server.user(MobileUserRoutes.SYSTEM, req);
		if (user == null) {
			return text("请先登录");
		}
		int id = number(req.param("id"), -1);
		for (JsonObject o : goods) {
			if (o.get("id").getAsInt() == id) {
				if (!o.get("owner").getAsString().equals(user)) {
					return text("删除失败：只能删除自己发布的商品");
				}
				goods.remove(o);
				return text("删除成功");
			}
		}
		return text("删除失败：没有这件商品");
	}
}
