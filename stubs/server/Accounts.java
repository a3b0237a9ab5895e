/*
 * Stand-in for the app's own server (see Backend): users. Sign-up, login, other users' profiles,
 * the own profile with its edits and settings, lost password, invitations, push registrations.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Accounts {

	/** Users: id, email, password, fb_token, first_name, last_name, picture, *_settings, gcm, spokesman. */
	public static final List<JsonObject> USERS = new ArrayList<JsonObject>();
	/** Invitations: user, email, tel, date. */
	public static final List<JsonObject> INVITES = new ArrayList<JsonObject>();
	/** Lost-password requests: email, date. */
	public static final List<JsonObject> PASSWORD_RESETS = new ArrayList<JsonObject>();
	private static JsonObject sCampaigns;

	private Accounts() {
	}

	static void load(JsonObject seed) {
		fill(USERS, seed, "users");
		INVITES.clear();
		PASSWORD_RESETS.clear();
		sCampaigns = seed.getAsJsonObject("campaigns");
	}

	public static JsonObject user(String email) {
		for (JsonObject u : USERS)
			if (email.equalsIgnoreCase(str(u, "email")))
				return u;
		return null;
	}

	public static JsonObject byId(long id) {
		return find(USERS, "id", id);
	}

	/** The user these Basic credentials name: its password, or for a Facebook user its token. */
	static JsonObject login(String email, String password) {
		JsonObject u = user(email);
		return u != null && (password.equals(str(u, "password")) || password.equals(str(u, "fb_token"))) ? u : null;
	}

	static Object handle(Req r) {
		switch (r.seg(1)) {
		case "users":
			if (r.seg(2).equals("a"))
				return other(r);
			return r.is("POST") ? signUp(r.body()) : r.is("PUT") ? edit(r.user(), r.body()) : account(r.user());
		case "profil":
			return profile(r.user());
		case "lost_password":
			JsonObject u = need(user(r.seg(2)));
			PASSWORD_RESETS.add(obj("email", str(u, "email"), "date", now()));
			return obj("email", str(u, "email"));
		case "invite":
			return invite(r);
		default:
			return gcm(r);
		}
	}

	/** A user as nested in remarks, comments and lists. */
	static JsonObject ref(JsonObject u) {
		return obj("id", num(u, "id"), "first_name", str(u, "first_name"), "email", str(u, "email"),
				"username", str(u, "email"), "picture", str(u, "picture"));
	}

	/** The own account, as login and sign-up answer it. */
	public static JsonObject account(JsonObject u) {
		JsonObject o = ref(u);
		o.addProperty("last_name", str(u, "last_name"));
		o.add("get_profile", obj("picture", str(u, "picture"), "n", Feed.unread(u)));
		o.add("spokesman_status", Spokesman.status(u));
		return o;
	}

	/** The own profile: the account, counters and notification settings. */
	static JsonObject profile(JsonObject u) {
		JsonObject o = account(u);
		o.addProperty("comments", where(Feed.COMMENTS, "user", num(u, "id")).size());
		o.addProperty("messages", Places.remarksBy(u).size());
		o.addProperty("likes", where(Feed.LIKES, "user", num(u, "id")).size());
		o.addProperty("favorites", Places.favorites(u).size());
		o.add("push_settings", settings(u, "push_settings"));
		o.add("mail_settings", settings(u, "mail_settings"));
		o.addProperty("sp_daily_notification", Spokesman.daily(u));
		return o;
	}

	private static JsonObject settings(JsonObject u, String key) {
		if (!u.has(key))
			u.add(key, obj("likes", true, "comments", true, "replies", true, "other_comments", true,
					"other_replies", true));
		return u.getAsJsonObject(key);
	}

	private static JsonObject signUp(JsonObject body) {
		String token = str(body, "access_token");
		JsonObject u = token == null ? null : find(USERS, "fb_token", token);
		boolean created = u == null;
		if (created) {
			long id = nextId();
			String email = token != null ? "fb" + id + "@facebook.example" : text(body, "email").trim();
			if (user(email) != null)
				throw new Fail(409, "Adresse mail déjà utilisée");
			u = obj("id", id, "email", email, "password", token == null ? text(body, "password") : null,
					"fb_token", token, "first_name", str(body, "first_name") == null ? "" : str(body, "first_name"),
					"last_name", "", "picture", "http://feedback.example/media/image/avatars/001.png",
					"campaign_source", str(body, "campaign_source"), "campaign_id", str(body, "campaign_id"),
					"publisher_id", str(body, "publisher_id"));
			if (body.has("code"))
				Spokesman.sponsor(u, text(body, "code"));
			USERS.add(u);
		}
		register(u, str(body, "registration_id_gcm"));
		JsonObject o = account(u);
		// The new account's password, which the app stores as its credentials (token sign-ups use the token).
		if (token == null)
			o.addProperty("password", str(u, "password"));
		else
			o.addProperty("created", created);
		String campaign = str(body, "campaign_id");
		if (created && campaign != null && sCampaigns.has(campaign))
			o.add("advert", Feed.campaign(sCampaigns.getAsJsonObject(campaign)));
		return o;
	}

	private static JsonObject edit(JsonObject u, JsonObject body) {
		for (String key : new String[] {"first_name", "last_name", "image_url"})
			if (body.has(key))
				u.addProperty(key.equals("image_url") ? "picture" : key, str(body, key));
		// Only the settings form sends the settings maps and sp_daily_notification.
		for (String key : new String[] {"push_settings", "mail_settings"})
			if (body.has(key)) {
				for (Map.Entry<String, JsonElement> e : body.getAsJsonObject(key).entrySet())
					settings(u, key).add(e.getKey(), e.getValue());
				if (body.has("sp_daily_notification"))
					Spokesman.sp(u).addProperty("daily_update", bool(body, "sp_daily_notification"));
			}
		return profile(u);
	}

	/** users/a/{id}/: another user with its remarks, comments and likes; .../news/, .../comment/ or .../like/: one list. */
	private static Object other(Req r) {
		JsonObject viewer = r.user(), u = need(byId(r.id(3)));
		JsonArray news = new JsonArray(), comments = new JsonArray(), likes = new JsonArray();
		for (JsonObject remark : Places.remarksBy(u))
			news.add(Feed.news(remark, viewer));
		for (JsonObject c : where(Feed.COMMENTS, "user", num(u, "id")))
			comments.add(Feed.comment(c, viewer, true));
		for (JsonObject like : where(Feed.LIKES, "user", num(u, "id")))
			likes.add(Feed.like(like, viewer));
		if (!r.seg(4).isEmpty())
			return r.seg(4).equals("news") ? news : r.seg(4).equals("like") ? likes : comments;
		JsonObject o = ref(u);
		o.add("buzzs", news);
		o.add("comments", comments);
		o.add("likes", likes);
		return o;
	}

	/** invite/email/{email}/, invite/sms/{tel}/ or invite/{email}/{tel}/: the user's invitations. */
	private static JsonArray invite(Req r) {
		JsonObject u = r.user();
		String a = r.seg(2), b = r.seg(3);
		if (b.isEmpty())
			throw new Fail(400, "Destinataire manquant");
		INVITES.add(obj("user", num(u, "id"), "email", a.equals("sms") ? null : a.equals("email") ? b : a,
				"tel", a.equals("email") ? null : b, "date", now()));
		return arr(where(INVITES, "user", num(u, "id")));
	}

	/** gcm/: POST adds the device's registration id to the user, DELETE removes the user's ids. */
	private static JsonObject gcm(Req r) {
		JsonObject u = r.user();
		if (r.is("DELETE"))
			u.add("gcm", new JsonArray());
		else
			register(u, text(r.body(), "registration_id_gcm"));
		return obj("registration_id_gcm", u.get("gcm"));
	}

	private static void register(JsonObject u, String id) {
		if (!u.has("gcm"))
			u.add("gcm", new JsonArray());
		if (id != null && !id.isEmpty() && !u.getAsJsonArray("gcm").contains(new JsonPrimitive(id)))
			u.getAsJsonArray("gcm").add(new JsonPrimitive(id));
	}
}
