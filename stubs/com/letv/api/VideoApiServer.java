/*
 * Stand-in for the maker's video servers, on 127.0.0.1: the video API at AppConstant.API_BASE_URL
 * (channels, loop and live schedules, the video catalogue, search, weibo, the home page's banner and
 * floors, the update check) and, through the setting RemoteControl.Video.Hosts, the fixed hosts that
 * the video code names (the programme portal, the star tags with follow, the TV channels with their
 * online users, the TV guide, the hot list, the shop, the TV's online play history), and the LeUI
 * recommendation server that LeRecommendViewGroup asks at RemoteControl.Recommend.Url (GET /recommend?lckey=K:
 * the modules recommend.json holds for K). It answers from
 * the data files in stubs/api/ by each request's own parameters: schedules are laid on the asked
 * date, the current programme is the one on air now, lists are filtered and paged. "{api}" in the
 * data becomes this server's URL; any /img/ path is a placeholder picture. host/AppHost.videoApi()
 * starts it.
 */
package com.letv.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoApiServer {
	private static final File DATA = new File("stubs/api");
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final int VOD_PAGE = 20;

	private final HttpServer server;
	/** Followed star tags by sso token. */
	private final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();

	public VideoApiServer() throws IOException {
		// Port 0 lets the system pick a free port on each run; url() reads it back, and serve
		// rewrites every "{api}" in an answer to that URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** "http://127.0.0.1:port" */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> q = params(query);
		String method = exchange.getRequestMethod();
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			if ("POST".equals(method)) {
				// A POST body must be a JSON object: its keys are merged into the query map,
				// overriding any query parameter of the same name, and a body that does not parse
				// ends as a 404.
				JSONObject body = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				for (Iterator<String> keys = body.keys(); keys.hasNext();) {
					String key = keys.next();
					q.put(key, body.optString(key));
				}
			}
			// Every /img/ path gets the same picture.png, whatever file name it asks for.
			if (path.startsWith("/img/")) {
				out = Files.readAllBytes(new File(DATA, "picture.png").toPath());
				type = "image/png";
			} else {
				Object answer = answer(method, path, q);
				out = answer == null ? null : answer.toString().replace("{api}", url()).getBytes("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		}
		System.out.println("VIDEO API " + method + " " + exchange.getRequestURI() + (out == null ? " -> 404" : ""));
		if (out == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}

	private Object answer(String method, String path, Map<String, String> q) throws Exception {
		switch (path) {
		case "/api/v1/conf":
			return ok(read("channels.json").optJSONArray(q.get("type")));
		case "/api/v1/loop/channels":
			return ok(loopChannels(q.get("type"), q.get("belongArea")));
		case "/api/v1/loop/programmes":
			return ok(loopProgrammes(q.get("channelId"), q.get("date")));
		case "/api/v1/live/programmes":
			return ok(liveProgrammes(q.get("type"), q.get("date"), q.get("belongArea")));
		case "/api/v1/vod":
			// index_pn counts from 0 here. With VOD_PAGE 20, page 1 holds matches 20 to 39.
			return ok(vod(q.get("type"), q.get("code"), q.get("wd"), num(q.get("index_pn"), 0)));
		case "/api/v1/video":
			// b counts from 1, unlike index_pn. b=2 with s=60 gives episodes 60 to 119.
			return video("1".equals(q.get("type")) ? q.get("vid") : q.get("pid"), "1".equals(q.get("type")),
					num(q.get("b"), 1), num(q.get("s"), 60));
		case "/api/v1/weibo":
			return weibo(q.get("query"), num(q.get("category"), 0), num(q.get("page"), 1), num(q.get("count"), 20));
		case "/api/v1/upgrade":
			JSONObject latest = read("upgrade.json");
			return ok(latest.optString("package").equals(q.get("package"))
					&& latest.optInt("versionCode") > num(q.get("versionCode"), 0) ? latest : null);
		case "/mscf/v1/mscfVideo/getVideoCategory":
			return ok(new JSONObject().put("videoCaregory", categories()));
		case "/mscf/v1/mscfVideo/getVideoBanner":
			return ok(new JSONObject().put("videoBanner", videoData(null)));
		case "/mscf/v1/mscfVideo/getVideoFloor":
			return ok(new JSONObject().put("getVideoFloor", videoData(q.get("caregory"))));
		case "/api/v1/ShopCard/getWareList":
			return ok(new JSONObject().put("list", wares(q.get("programId"), null)));
		case "/api/v1/ShopCard/getWareInfo":
			JSONArray ware = wares(null, q.get("wareId"));
			return ware.length() == 0 ? null : ware.get(0);
		case "/vcm/api/list":
			JSONObject album = albumOfVideo(q.get("xid"));
			return album == null ? null : ok(new JSONArray().put(new JSONObject().put("pid", album.getLong("aid"))));
		case "/api/v1/tag/background":
			JSONObject star = find(readArray("stars.json"), "id", q.get("tagid"));
			return star == null ? null : ok(new JSONObject().put("background_image", star.optString("background_image")));
		case "/api/v1/tag/status":
			// Follows are kept only in the memory of this server instance, keyed by the token as
			// given. A missing sso_tk becomes the key "null" through String.valueOf.
			return ok(new JSONObject().put("status", followed(q.get("sso_tk")).contains(q.get("tagid")) ? 1 : 0));
		case "/api/v1/subscription":
			if (q.get("sso_tk") == null || q.get("sso_tk").isEmpty() || q.get("tagid") == null) {
				return new JSONObject().put("errno", 10001).put("errmsg", "no sso_tk or tagid");
			}
			// Any method other than DELETE, GET included, adds the follow.
			if ("DELETE".equals(method)) {
				followed(q.get("sso_tk")).remove(q.get("tagid"));
			} else {
				followed(q.get("sso_tk")).add(q.get("tagid"));
			}
			return new JSONObject().put("errno", 10000).put("errmsg", "");
		case "/recommend":
			JSONObject recommend = read("recommend.json");
			String key = q.containsKey("lckey") ? q.get("lckey") : "";
			return new JSONObject().put("modules", recommend.has(key) ? recommend.getJSONArray(key) : new JSONArray());
		case "/api/v1/channel/detail":
			JSONObject channel = tvChannel(q.get("channel"));
			return channel == null ? null : ok(new JSONObject().put("logo", channel.optString("logo")));
		case "/api/v1/television/online":
			channel = tvChannel(q.get("channel"));
			return ok(new JSONObject().put("total", channel == null ? 0 : channel.optInt("total"))
					.put("uids", channel == null ? new JSONArray() : channel.getJSONArray("uids")));
		case "/iptv/api/cabox/channellist":
			channel = tvChannel(q.get("aliasName"));
			return ok(channel == null ? new JSONArray()
					: new JSONArray().put(new JSONObject().put("list", new JSONArray().put(copy(channel, "tvId", "aliasName", "name")))));
		case "/iptv/api/cabox/currentProgram":
			channel = find(readArray("tv.json"), "tvId", q.get("tvId"));
			JSONObject current = channel == null ? null : onAir(channel.getJSONArray("schedule"));
			return ok(current == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("current",
					new JSONObject().put("programName", current.optString("programName")).put("aid",
							current.optString("aid")))));
		case "/iptv/api/short/getPlayRecord":
			JSONArray items = read("records.json").optJSONArray(String.valueOf(q.get("sso_tk")));
			return new JSONObject().put("code", 200).put("data", new JSONObject().put("page", 1)
					.put("total", items == null ? 0 : items.length()).put("items", items == null ? new JSONArray() : items));
		case "/data":
			return hot(num(q.get("card_id"), 0), num(q.get("num"), 10));
		default:
			return null;
		}
	}

	private static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("errno", 10000).put("errmsg", "").put("data", data == null ? JSONObject.NULL : data);
	}

	// ---- loop channels and schedules

	private JSONArray loopChannels(String type, String area) throws Exception {
		JSONArray result = new JSONArray();
		JSONArray channels = readArray("loop.json");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			if (!contains(c.getJSONArray("types"), type) || !contains(c.getJSONArray("areas"), area)) {
				continue;
			}
			JSONObject out = copy(c, "channelId", "channelName", "channelEname", "channelClass", "streams");
			JSONObject now = onAir(c.getJSONArray("schedule"));
			if (now != null) {
				out.put("cur", copy(now, "aid", "vid", "title", "playTime", "endTime", "duration"));
			}
			result.put(out);
		}
		return result;
	}

	private JSONArray loopProgrammes(String channelId, String date) throws Exception {
		JSONObject channel = find(readArray("loop.json"), "channelId", channelId);
		Date day = parse("yyyyMMdd", date);
		if (channel == null || day == null) {
			return new JSONArray();
		}
		JSONArray day1 = layOut(channel.getJSONArray("schedule"), day);
		for (int i = 0; i < day1.length(); i++) {
			// Ids come from the channel and the slot. Channel 12's third entry (i=2) gets 12002. A
			// channelId that is not numeric throws, which gives a 404.
			day1.getJSONObject(i).put("id", Integer.parseInt(channelId) * 1000 + i);
		}
		return day1;
	}

	/** The entries of a daily schedule ("at" HH:mm, each running until the next) laid on one day. */
	private static JSONArray layOut(JSONArray schedule, Date day) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < schedule.length(); i++) {
			JSONObject entry = new JSONObject(schedule.getJSONObject(i).toString());
			long start = at(day, entry.getString("at"));
			// The last entry runs to the next midnight. Entries at "06:00" and "20:00" get
			// durations of 50400 and 14400 seconds.
			long end = i + 1 < schedule.length() ? at(day, schedule.getJSONObject(i + 1).getString("at"))
					: at(day, "00:00") + 24 * 3600 * 1000L;
			entry.put("playTime", format(TIME, start)).put("endTime", format(TIME, end))
					.put("duration", (end - start) / 1000).put("start", start).put("end", end);
			out.put(entry);
		}
		return out;
	}

	/** The entry of a daily schedule that is on air now. */
	private static JSONObject onAir(JSONArray schedule) throws Exception {
		JSONArray today = layOut(schedule, new Date());
		long now = System.currentTimeMillis();
		for (int i = 0; i < today.length(); i++) {
			JSONObject entry = today.getJSONObject(i);
			if (entry.getLong("start") <= now && now < entry.getLong("end")) {
				return entry;
			}
		}
		return null;
	}

	/** Live programmes of a type and area on a day (yyyyMMdd) or on each day of a month (yyyyMM). */
	private JSONArray liveProgrammes(String type, String date, String area) throws Exception {
		List<Date> days = new ArrayList<Date>();
		if (date != null && date.length() == 6 && parse("yyyyMM", date) != null) {
			Calendar month = Calendar.getInstance();
			month.setTime(parse("yyyyMM", date));
			// This walks from the first of the month, one day at a time, until the month field
			// changes, so each day of that month is added once.
			for (int m = month.get(Calendar.MONTH); month.get(Calendar.MONTH) == m; month.add(Calendar.DAY_OF_MONTH, 1)) {
				days.add(month.getTime());
			}
		} else if (parse("yyyyMMdd", date) != null) {
			days.add(parse("yyyyMMdd", date));
		}
		JSONArray out = new JSONArray();
		JSONArray live = readArray("live.json");
		for (Date day : days) {
			Calendar c = Calendar.getInstance();
			c.setTime(day);
			// This maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7. Sunday: (1+5)%7+1 =
			// 7. Monday: (2+5)%7+1 = 1.
			int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 Monday .. 7 Sunday
			for (int i = 0; i < live.length(); i++) {
				JSONObject p = live.getJSONObject(i);
				if (!p.getString("type").equals(type) || !contains(p.getJSONArray("areas"), area)
						|| (p.has("weekdays") && !contains(p.getJSONArray("weekdays"), String.valueOf(weekday)))) {
					continue;
				}
				long start = at(day, p.getString("at"));
				out.put(copy(p, "title", "description").put("id", p.getString("id") + format("yyyyMMdd", start))
						.put("liveType", type).put("beginTime", format(TIME, start))
						.put("endTime", format(TIME, start + p.getInt("minutes") * 60000L)));
			}
		}
		return out;
	}

	// ---- catalogue

	/** A sub-channel's page (type album or video, code), a channel's albums (type cg) or a search (wd). */
	private JSONObject vod(String type, String code, String wd, int page) throws Exception {
		JSONArray albums = readArray("albums.json");
		JSONArray found = new JSONArray();
		for (int i = 0; i < albums.length(); i++) {
			JSONObject a = albums.getJSONObject(i);
			// A search needs a non-blank wd and matches album names as substrings, ignoring case.
			// The other types match by category number or code, with no paging by relevance.
			boolean match = "search".equals(type)
					? wd != null && !wd.trim().isEmpty() && a.getString("name").toLowerCase(Locale.US).contains(wd.trim().toLowerCase(Locale.US))
					: "cg".equals(type) ? String.valueOf(a.getInt("category")).equals(code) : contains(a.getJSONArray("codes"), code);
			if (!match) {
				continue;
			}
			if ("video".equals(type)) {
				JSONArray videos = videos(a);
				for (int v = 0; v < videos.length(); v++) {
					JSONObject video = videos.getJSONObject(v);
					found.put(new JSONObject().put("vid", video.getLong("id")).put("aid", a.getLong("aid"))
							.put("name", a.getString("name") + " " + video.getString("episode")).put("images", images(a)));
				}
			} else {
				found.put(copy(a, "aid", "name", "categoryName", "playCount").put("images", images(a))
						.put("picOriginal", poster(a)).put("episodes", videos(a).length())
						.put("releaseDate", parse("yyyy-MM-dd HH:mm:ss", a.getString("createTime")).getTime())
						.put("tag", tags(a)));
			}
		}
		JSONArray pageItems = new JSONArray();
		for (int i = page * VOD_PAGE; i < found.length() && i < (page + 1) * VOD_PAGE; i++) {
			pageItems.put(found.get(i));
		}
		JSONObject data = new JSONObject().put("data_count", found.length());
		return "video".equals(type) ? data.put("video_count", found.length()).put("video_list", pageItems)
				: data.put("album_count", found.length()).put("album_list", pageItems);
	}

	/** An album's tags: the names of its sub-categories. */
	private static String tags(JSONObject album) throws Exception {
		StringBuilder out = new StringBuilder();
		JSONObject sub = album.getJSONObject("subCategory");
		for (Iterator<String> keys = sub.keys(); keys.hasNext();) {
			out.append(out.length() > 0 ? "," : "").append(sub.getString(keys.next()));
		}
		return out.toString();
	}

	/** A video (byVid) with its album's info, or an album with page b (size s) of its episodes. */
	private JSONObject video(String id, boolean byVid, int page, int size) throws Exception {
		JSONObject album = byVid ? albumOfVideo(id) : find(readArray("albums.json"), "aid", id);
		if (album == null) {
			return new JSONObject().put("errno", 10001).put("errmsg", "not found");
		}
		JSONArray all = videos(album);
		JSONArray videos = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			boolean inPage = byVid ? all.getJSONObject(i).getString("id").equals(id)
					: i >= (page - 1) * size && i < page * size;
			if (inPage) {
				videos.put(all.get(i));
			}
		}
		JSONArray stars = new JSONArray();
		JSONArray starIds = album.getJSONArray("stars");
		for (int i = 0; i < starIds.length(); i++) {
			JSONObject star = find(readArray("stars.json"), "id", starIds.getString(i));
			if (star != null) {
				stars.put(copy(star, "id", "name", "description").put("pic", "{api}/img/" + star.getString("id") + ".jpg"));
			}
		}
		JSONObject info = copy(album, "nameEn", "description", "createTime", "subCategory")
				.put("id", album.getInt("aid")).put("nameCn", album.getString("name")).put("subLeId", "")
				.put("nowEpisodes", all.length()).put("starInfo", stars)
				.put("category", new JSONObject().put(String.valueOf(album.getInt("category")), album.getString("categoryName")))
				.put("picCollections", "\"300*400\":\"" + poster(album) + "\",\"400*300\":\"" + poster(album) + "\"");
		return ok(new JSONObject().put("info", info).put("videos", new JSONObject().put("videoInfo", videos)));
	}

	/** An album's episodes: as listed, or "episodes" of them numbered from "firstVid". */
	private static JSONArray videos(JSONObject album) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray listed = album.optJSONArray("videos");
		int count = listed != null ? listed.length() : album.optInt("episodes");
		for (int i = 0; i < count; i++) {
			JSONObject v = listed != null ? listed.getJSONObject(i) : new JSONObject().put("vid", album.getInt("firstVid") + i)
					.put("episode", String.valueOf(i + 1)).put("subTitle", " " + album.getString("name") + " " + (i + 1));
			out.put(new JSONObject().put("id", v.getInt("vid")).put("episode", v.getString("episode"))
					.put("subTitle", v.getString("subTitle")));
		}
		return out;
	}

	private JSONObject albumOfVideo(String vid) throws Exception {
		JSONArray albums = readArray("albums.json");
		for (int i = 0; i < albums.length(); i++) {
			if (find(videos(albums.getJSONObject(i)), "id", vid) != null) {
				return albums.getJSONObject(i);
			}
		}
		return null;
	}

	private static String poster(JSONObject album) throws Exception {
		return "{api}/img/" + album.getLong("aid") + ".png";
	}

	private static JSONObject images(JSONObject album) throws Exception {
		return new JSONObject().put("300*400", poster(album)).put("400*300", poster(album));
	}

	/** The home page's categories: the channels with a numeric code. */
	private JSONArray categories() throws Exception {
		JSONArray out = new JSONArray();
		JSONArray channels = read("channels.json").getJSONArray("1");
		for (int i = 0; i < channels.length(); i++) {
			JSONObject c = channels.getJSONObject(i);
			if (c.getString("code").matches("\\d+")) {
				out.put(new JSONObject().put("id", c.getInt("code")).put("name", c.getString("name"))
						.put("orderNum", c.getInt("rank")));
			}
		}
		return out;
	}

	/** The albums of a category (the banner's when null), most played first. */
	private JSONArray videoData(String category) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject a : byPlayCount()) {
			if (category == null ? a.optBoolean("banner") : String.valueOf(a.getInt("category")).equals(category)) {
				out.put(new JSONObject().put("aid", String.valueOf(a.getLong("aid"))).put("videoName", a.getString("name"))
						.put("poster", poster(a)).put("caregory", String.valueOf(a.getInt("category")))
						.put("videoCaregory", a.getInt("category")).put("playCount", a.getLong("playCount"))
						.put("shortDesc", a.getString("description")).put("createTime", a.getString("createTime")));
			}
		}
		return out;
	}

	/** The hot list (card 102): the num most played albums. */
	private JSONObject hot(int card, int num) throws Exception {
		JSONArray list = new JSONArray();
		if (card == 102) {
			for (JSONObject a : byPlayCount()) {
				if (list.length() < num) {
					list.put(new JSONObject().put("id", a.getLong("aid")).put("title", a.getString("name"))
							.put("vid", videos(a).getJSONObject(0).getLong("id")).put("category", String.valueOf(a.getInt("category")))
							.put("category_id", a.getInt("category")).put("data_type", 1).put("poster_st", poster(a))
							.put("poster_ht", poster(a)));
				}
			}
		}
		JSONArray cards = new JSONArray();
		if (list.length() > 0) {
			cards.put(new JSONObject().put("card_id", card).put("card_name", "Hot").put("data_list", list));
		}
		return new JSONObject().put("card_count", cards.length()).put("card_total_count", cards.length())
				.put("card_data_list", cards);
	}

	private List<JSONObject> byPlayCount() throws Exception {
		JSONArray albums = readArray("albums.json");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < albums.length(); i++) {
			list.add(albums.getJSONObject(i));
		}
		list.sort((a, b) -> Long.compare(b.optLong("playCount"), a.optLong("playCount")));
		return list;
	}

	/** The wares of a programme (an album or any of its episodes), or the ware of an id. */
	private JSONArray wares(String programId, String wareId) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray albums = readArray("albums.json");
		for (int i = 0; i < albums.length(); i++) {
			JSONObject a = albums.getJSONObject(i);
			JSONArray wares = a.optJSONArray("wares");
			boolean program = programId != null
					&& (String.valueOf(a.getLong("aid")).equals(programId) || find(videos(a), "id", programId) != null);
			for (int w = 0; wares != null && w < wares.length(); w++) {
				JSONObject ware = wares.getJSONObject(w);
				if (program || String.valueOf(ware.getInt("wareId")).equals(wareId)) {
					out.put(new JSONObject(ware.toString()).put("icon", "{api}/img/ware" + ware.getInt("wareId") + ".png")
							.put("wareDetailUrl", "{api}/ware/" + ware.getInt("wareId") + ".html"));
				}
			}
		}
		return out;
	}

	private JSONObject weibo(String query, int category, int page, int count) throws Exception {
		JSONArray found = new JSONArray();
		JSONArray all = readArray("weibo.json");
		String word = query == null ? "" : query.trim().toLowerCase(Locale.US);
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (!word.isEmpty() && s.getString("text").toLowerCase(Locale.US).contains(word)
					&& (category == 0 || s.getInt("category") == category)) {
				found.put(copy(s, "id", "text", "created_at", "user"));
			}
		}
		JSONArray statuses = new JSONArray();
		// Pages count from 1. Page 0 starts i at -count, so the i >= 0 test ends the loop at once
		// and gives an empty page.
		for (int i = (page - 1) * count; i >= 0 && i < found.length() && i < page * count; i++) {
			statuses.put(found.get(i));
		}
		return ok(new JSONObject().put("page", page).put("total_number", found.length()).put("statuses", statuses));
	}

	/** A TV channel by its id, alias or name. */
	private JSONObject tvChannel(String name) throws Exception {
		JSONArray channels = readArray("tv.json");
		for (String key : new String[] { "tvId", "aliasName", "name" }) {
			JSONObject c = find(channels, key, name);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private Set<String> followed(String ssoTk) {
		// Each token gets its own concurrent set on first use, so concurrent subscription calls
		// can add and remove without extra locking.
		return follows.computeIfAbsent(String.valueOf(ssoTk), k -> ConcurrentHashMap.newKeySet());
	}

	// ---- helpers

	private static JSONObject read(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8"));
	}

	private static JSONArray readArray(String name) throws Exception {
		return new JSONArray(new String(Files.readAllBytes(new File(DATA, name).toPath()), "UTF-8"));
	}

	private static JSONObject find(JSONArray array, String key, String value) throws Exception {
		for (int i = 0; value != null && i < array.length(); i++) {
			if (value.equals(array.getJSONObject(i).optString(key, null))) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray array, String value) throws Exception {
		for (int i = 0; value != null && i < array.length(); i++) {
			if (value.equals(array.getString(i))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject copy(JSONObject from, String... keys) throws Exception {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			if (from.has(key)) {
				to.put(key, from.get(key));
			}
		}
		return to;
	}

	private static long at(Date day, String hhmm) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static Date parse(String pattern, String value) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			// Besides the non-lenient parse, the value must have exactly as many characters as the
			// pattern. For "yyyyMMdd" a seven-character value gives null, as does null itself.
			return value == null || value.length() != pattern.length() ? null : format.parse(value);
		} catch (Exception e) {
			return null;
		}
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	private static int num(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				// A pair with no '=' or with an empty name is skipped. For a repeated name, the
				// last value wins.
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
