/*
 * Stand-in for the app's own server (see Backend): what users read and do about remarks. The
 * activity feed, news (a news item is a remark with its counters and the place's reply),
 * notifications, articles, brands, likes, comments, reports, a remark's timeline page and the own
 * lists (my remarks, likes, favourites, comments).
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class Feed {

	/** Comments: id, buzz (remark id), user, content, date. */
	public static final List<JsonObject> COMMENTS = new ArrayList<JsonObject>();
	/** Likes ("encouragements"): user, buzz, date. */
	public static final List<JsonObject> LIKES = new ArrayList<JsonObject>();
	/** Reports: user, kind (news or comment), id, date. */
	public static final List<JsonObject> REPORTS = new ArrayList<JsonObject>();
	/** Notifications as the app reads them, plus user; readed_date is null while unread. */
	public static final List<JsonObject> NOTIFICATIONS = new ArrayList<JsonObject>();
	private static final List<JsonObject> ARTICLES = new ArrayList<JsonObject>(), BRANDS = new ArrayList<JsonObject>();
	private static String sCover;

	private Feed() {
	}

	static void load(JsonObject seed) {
		fill(COMMENTS, seed, "comments");
		fill(LIKES, seed, "likes");
		fill(NOTIFICATIONS, seed, "notifications");
		fill(ARTICLES, seed, "articles");
		fill(BRANDS, seed, "brands");
		REPORTS.clear();
		sCover = str(seed, "contest_cover");
	}

	static int unread(JsonObject u) {
		return where(where(NOTIFICATIONS, "user", num(u, "id")), "readed_date", null).size();
	}

	/** The viewer's entry about an item (a like, a report), or null. */
	private static JsonObject mine(List<JsonObject> items, JsonObject viewer, String key, long id) {
		return viewer == null ? null : find(where(items, key, id), "user", num(viewer, "id"));
	}

	static JsonObject remark(long id) {
		JsonObject remark = Places.remark(id);
		return remark == null || remark.has("thread") ? null : remark;
	}

	static JsonObject news(JsonObject remark, JsonObject viewer) {
		long id = num(remark, "id");
		JsonObject reply = Messages.reply(remark);
		return obj("id", id, "reply", reply == null ? null : str(reply, "content"),
				"like_count", where(LIKES, "buzz", id).size(), "comment_count", where(COMMENTS, "buzz", id).size(),
				"comment", Places.remarkJson(remark, viewer), "url", "http://app.example/news/" + id + "/",
				"is_liking", mine(LIKES, viewer, "buzz", id) != null,
				"reported", mine(where(REPORTS, "kind", "news"), viewer, "id", id) != null,
				"spokesman", Spokesman.level(Accounts.byId(num(remark, "sender"))) == 3);
	}

	/** A comment as the app reads it; the app shows one without an archived_date (when it was kept) as moderated. */
	static JsonObject comment(JsonObject c, JsonObject viewer, boolean withNews) {
		JsonObject o = obj("id", num(c, "id"), "content", str(c, "content"), "date", str(c, "date"),
				"archived_date", str(c, "date"),
				"user", Accounts.ref(Accounts.byId(num(c, "user"))),
				"reported", mine(where(REPORTS, "kind", "comment"), viewer, "id", num(c, "id")) != null);
		if (withNews)
			o.add("buzz", news(remark(num(c, "buzz")), viewer));
		return o;
	}

	static JsonObject like(JsonObject like, JsonObject viewer) {
		return obj("buzz_id", num(like, "buzz"), "like", true, "buzz", news(remark(num(like, "buzz")), viewer));
	}

	/** A sign-up advert campaign with its brands. */
	static JsonObject campaign(JsonObject campaign) {
		JsonObject o = copy(campaign, "brands");
		JsonArray brands = new JsonArray();
		for (JsonElement id : campaign.getAsJsonArray("brands"))
			brands.add(brand(find(BRANDS, "id", id.getAsString()), null));
		o.add("main_brands", brands);
		return o;
	}

	private static void notify(JsonObject to, JsonObject from, String title, String description, long news) {
		if (to != from)
			NOTIFICATIONS.add(obj("id", nextId(), "user", num(to, "id"), "title", title, "description", description,
					"url", "cr://news/" + news, "image", str(from, "picture"), "image_type", "circle",
					"created_date", now(), "readed_date", JsonNull.INSTANCE));
	}

	/** Remarks about the places near a point, newest first. */
	private static List<JsonObject> near(double[] at) {
		List<JsonObject> places = Places.near(at), news = new ArrayList<JsonObject>();
		for (JsonObject remark : Places.remarks())
			if (places.contains(Places.place(str(remark, "place"))))
				news.add(remark);
		return news;
	}

	/** The first n items by score, highest first (sign 1) or lowest first (sign -1). */
	private static List<JsonObject> ranked(List<JsonObject> items, final Map<JsonObject, Double> scores,
			final int sign, int n) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(items);
		Collections.sort(sorted, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return sign * Double.compare(scores.get(b), scores.get(a));
			}
		});
		return page(sorted, 0, n);
	}

	static Object handle(Req r) {
		switch (r.seg(1)) {
		case "article":
			return need(find(ARTICLES, "id", r.seg(2)));
		case "brand":
			return brand(need(find(BRANDS, "id", r.seg(2))), r.mViewer);
		case "timeline":
			return timeline(need(remark(r.id(3))));
		}
		JsonObject u = r.user();
		JsonArray out = new JsonArray();
		switch (r.seg(1)) {
		case "activity":
			return activity(u, r.id(3), Places.at(r.seg(4)), r.mQuery.containsKey("smcard"));
		case "news":
			return news(u, r.mSegments.subList(2, r.mSegments.size()));
		case "news_place":
			for (JsonObject remark : where(Places.remarks(), "place", r.seg(2)))
				out.add(news(remark, u));
			return out;
		case "news_detail":
			return news(need(remark(r.id(2))), u);
		case "notif":
			return notifications(u, r);
		case "buzz":
			return encourage(u, r.body());
		case "newscomment":
			return comments(u, r);
		case "report":
			return report(u, r);
		}
		// user/{message|like|favorite|comment}/: the user's own lists.
		String what = r.seg(2);
		if (what.equals("message"))
			for (JsonObject remark : Places.remarksBy(u))
				out.add(Places.remarkJson(remark, u));
		else if (what.equals("favorite"))
			for (JsonObject p : Places.favorites(u))
				out.add(Places.placeJson(p, u));
		else if (what.equals("like") || what.equals("comment"))
			for (JsonObject item : where(what.equals("like") ? LIKES : COMMENTS, "user", num(u, "id")))
				out.add(what.equals("like") ? like(item, u) : comment(item, u, true));
		else
			throw new Fail(404, "Introuvable");
		return out;
	}

	/**
	 * activity/recent/{page}/{lat},{lon}/[?smcard=1]: the spokesman card, news and articles by date, brands, places;
	 * 404 past the last page.
	 */
	private static JsonArray activity(JsonObject u, long page, double[] at, boolean smcard) {
		List<JsonObject> items = new ArrayList<JsonObject>(), news = near(at), places = Places.near(at),
				articles = new ArrayList<JsonObject>(ARTICLES);
		int status = Spokesman.level(u);
		if (smcard && (status == 2 || status == 3 && num(Spokesman.sp(u), "childs_remaining") > 0))
			items.add(obj("object_type", "smcard", "object", obj("type", status == 2 ? "sm_ad" : "sm_sponsorship_ad")));
		Collections.reverse(articles);
		for (int i = 0, j = 0; i < news.size() || j < articles.size();)
			if (j >= articles.size() || i < news.size()
					&& str(news.get(i), "sent_at").compareTo(str(articles.get(j), "published")) >= 0)
				items.add(obj("object_type", "news", "object", news(news.get(i++), u)));
			else
				items.add(obj("object_type", "article", "object", articles.get(j++)));
		for (JsonObject b : BRANDS)
			for (JsonElement id : b.getAsJsonArray("places"))
				if (places.contains(Places.place(id.getAsString()))) {
					items.add(obj("object_type", "brand", "object", brand(b, u)));
					break;
				}
		for (JsonObject p : places)
			items.add(obj("object_type", "place", "object", Places.placeJson(p, u)));
		if (page > 0 && page * 10 >= items.size())
			throw new Fail(404, "Plus d'activité");
		return arr(page(items, (int) page, 10));
	}

	/** news/[top_selected/][{page}/]{lat},{lon} (pages of 10) and news/best/ (the 25 most liked). */
	private static JsonElement news(JsonObject u, List<String> path) {
		boolean best = path.contains("best"), top = path.contains("top_selected");
		if (top)
			path = path.subList(1, path.size());
		List<JsonObject> remarks = best ? Places.remarks() : near(Places.at(path.isEmpty() ? "" : path.get(path.size() - 1)));
		if (best || top) {
			Map<JsonObject, Double> likes = new IdentityHashMap<JsonObject, Double>();
			for (JsonObject remark : remarks)
				likes.put(remark, (double) where(LIKES, "buzz", num(remark, "id")).size());
			remarks = ranked(remarks, likes, 1, best ? 25 : remarks.size());
		}
		JsonArray out = new JsonArray();
		for (JsonObject remark : best ? remarks : page(remarks, path.size() > 1 ? Integer.parseInt(path.get(0)) : 0, 10))
			out.add(news(remark, u));
		return best ? obj("coverImageURL", sCover, "buzzs", out) : out;
	}

	/** notif/?count: the unread count; notif/?page=N: a page of 20, newest first, which is then marked read. */
	private static JsonElement notifications(JsonObject u, Req r) {
		if (r.mQuery.containsKey("count"))
			return obj("unread_count", unread(u));
		List<JsonObject> mine = where(NOTIFICATIONS, "user", num(u, "id"));
		Collections.sort(mine, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "created_date").compareTo(str(a, "created_date"));
			}
		});
		JsonArray out = new JsonArray();
		for (JsonObject n : page(mine, r.mQuery.containsKey("page") ? Integer.parseInt(r.mQuery.get("page")) : 0, 20)) {
			out.add(copy(n, "user"));
			if (str(n, "readed_date") == null)
				n.addProperty("readed_date", now());
		}
		return out;
	}

	/** buzz/: sets or clears the user's like; answers the news item's likes. */
	private static JsonArray encourage(JsonObject u, JsonObject body) {
		JsonObject remark = need(remark(num(body, "buzz_id"))), mine = mine(LIKES, u, "buzz", num(remark, "id"));
		long id = num(remark, "id");
		if (bool(body, "like") && mine == null) {
			LIKES.add(obj("user", num(u, "id"), "buzz", id, "date", now()));
			notify(Accounts.byId(num(remark, "sender")), u, str(u, "first_name") + " a encouragé votre remarque",
					str(remark, "content"), id);
		} else if (!bool(body, "like")) {
			LIKES.remove(mine);
		}
		JsonArray likes = new JsonArray();
		for (JsonObject like : where(LIKES, "buzz", id))
			likes.add(obj("buzz_id", id, "like", true, "user", Accounts.ref(Accounts.byId(num(like, "user")))));
		return likes;
	}

	/** newscomment/{newsId}: GET the list, POST one more; newscomment/delete/{id}/: delete one's own. */
	private static JsonArray comments(JsonObject u, Req r) {
		long id;
		if (r.seg(2).equals("delete")) {
			JsonObject c = need(find(COMMENTS, "id", r.seg(3)));
			if (num(c, "user") != num(u, "id"))
				throw new Fail(403, "Ce commentaire n'est pas le vôtre");
			COMMENTS.remove(c);
			id = num(c, "buzz");
		} else {
			JsonObject remark = need(remark(r.id(2)));
			id = num(remark, "id");
			if (r.is("POST")) {
				String content = text(r.body(), "content");
				COMMENTS.add(obj("id", nextId(), "buzz", id, "user", num(u, "id"), "content", content, "date", now()));
				notify(Accounts.byId(num(remark, "sender")), u, str(u, "first_name") + " a commenté votre remarque",
						content, id);
			}
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : where(COMMENTS, "buzz", id))
			out.add(comment(c, u, false));
		return out;
	}

	/** report/{news|comment}/{id}/: GET reports, DELETE withdraws the report and answers those left. */
	private static JsonElement report(JsonObject u, Req r) {
		String kind = r.seg(2);
		long id = r.id(3);
		need(kind.equals("news") ? remark(id) : kind.equals("comment") ? find(COMMENTS, "id", id) : null);
		List<JsonObject> reports = where(where(REPORTS, "kind", kind), "user", num(u, "id"));
		JsonObject mine = find(reports, "id", id);
		if (r.is("GET")) {
			if (mine == null)
				REPORTS.add(obj("user", num(u, "id"), "kind", kind, "id", id, "date", now()));
			return obj("id", id, "reported", true);
		}
		REPORTS.remove(mine);
		reports.remove(mine);
		JsonArray left = new JsonArray();
		for (JsonObject report : reports)
			left.add(report.get("id"));
		return left;
	}

	/** A brand: its places' reply figures, and its best and worst places, news and replies. */
	static JsonObject brand(JsonObject b, JsonObject viewer) {
		List<JsonObject> places = new ArrayList<JsonObject>(), remarks = new ArrayList<JsonObject>(),
				replied = new ArrayList<JsonObject>();
		Map<JsonObject, Double> score = new IdentityHashMap<JsonObject, Double>();
		for (JsonElement id : b.getAsJsonArray("places")) {
			JsonObject p = Places.place(id.getAsString());
			places.add(p);
			score.put(p, dbl(Places.crm(Collections.singletonList(p)), "crm_rating"));
		}
		for (JsonObject remark : Places.remarks())
			if (places.contains(Places.place(str(remark, "place")))) {
				remarks.add(remark);
				score.put(remark, (double) where(LIKES, "buzz", num(remark, "id")).size());
				JsonObject reply = Messages.reply(remark);
				if (reply != null) {
					replied.add(reply);
					score.put(reply, (double) Messages.rating(remark));
				}
			}
		JsonObject o = copy(b, "places"), crm = new JsonObject();
		for (Map.Entry<String, JsonElement> e : Places.crm(places).entrySet())
			crm.add(e.getKey().startsWith("crm_") ? e.getKey() : "crm_" + e.getKey(), e.getValue());
		o.add("crm_stats", crm);
		String[] lists = {"top_places", "flop_places", "top_news", "flop_news", "top_replys", "flop_replys"};
		for (int i = 0; i < 6; i++) {
			JsonArray out = new JsonArray();
			for (JsonObject item : ranked(i < 2 ? places : i < 4 ? remarks : replied, score, i % 2 == 0 ? 1 : -1, 3))
				out.add(i < 2 ? Places.placeJson(item, viewer) : news(i < 4 ? item : remark(num(item, "thread")), viewer));
			o.add(lists[i], out);
		}
		return o;
	}

	/** timeline/html/{newsId}/: the remark's history as a page. */
	private static Raw timeline(JsonObject remark) {
		StringBuilder html = new StringBuilder("<html><body><h3>Historique de la remarque</h3><ul>");
		List<JsonObject> thread = Messages.thread(remark);
		Collections.reverse(thread);
		for (JsonObject m : thread) {
			html.append("<li>").append(str(m, "sent_at")).append(" : ").append(m == remark ? "remarque envoyée"
					: num(m, "sender") == num(remark, "sender") ? "message envoyé" : "réponse du responsable");
			if (m == remark && remark.has("transmitted_at"))
				html.append("</li><li>").append(str(remark, "transmitted_at")).append(" : transmise au responsable");
			html.append("</li>");
		}
		return new Raw("text/html; charset=utf-8", (html + "</ul></body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
