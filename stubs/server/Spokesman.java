/*
 * Stand-in for the app's own server (see Backend): the spokesman programme. Each user's spokesman
 * state (status, gate, wallet, payout, sponsorship) is kept under the user's "spokesman" key; every
 * reply of /spokesman/ carries the user's whole status object. Remarks sent by members earn a gain
 * once a proof photo is announced (upload_cloudinary_spokesman) and validated.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;


public final class Spokesman {

	/**
	 * Members' remarks and their gain: remark, status (1 pending, 2 photo required, 3 validated, 4
	 * refused, 5 abandoned, 6 paid), unit_price, imageURL, photo_type, refused_reason, transaction.
	 */
	public static final List<JsonObject> MESSAGES = new ArrayList<JsonObject>();
	/** Sponsorship gains: user, type (father or child), other (the other user), amount, date, transaction. */
	public static final List<JsonObject> GAINS = new ArrayList<JsonObject>();
	/** Payouts made: id, user, amount, unit_price, requested_date, transaction_date. */
	public static final List<JsonObject> TRANSACTIONS = new ArrayList<JsonObject>();
	private static JsonObject sConfig;

	private Spokesman() {
	}

	static void load(JsonObject seed) {
		fill(MESSAGES, seed, "spokesman_messages");
		fill(GAINS, seed, "sponsorship_gains");
		fill(TRANSACTIONS, seed, "transactions");
		sConfig = seed.getAsJsonObject("spokesman");
	}

	/** The user's spokesman state. */
	public static JsonObject sp(JsonObject u) {
		if (!u.has("spokesman"))
			u.add("spokesman", obj("status", newUserStatus()));
		return u.getAsJsonObject("spokesman");
	}

	static int newUserStatus() {
		return (int) num(sConfig, "new_user_status");
	}

	static int level(JsonObject u) {
		return (int) num(sp(u), "status");
	}

	static boolean daily(JsonObject u) {
		return !sp(u).has("daily_update") || bool(sp(u), "daily_update");
	}

	private static boolean member(JsonObject u) {
		return level(u) == 3;
	}

	private static int likes(JsonObject u) {
		return where(Feed.LIKES, "user", num(u, "id")).size();
	}

	/** The gate opens to a user who may join once the like and remark challenges are met. */
	private static boolean opened(JsonObject u) {
		return member(u) || level(u) == 2 && likes(u) >= num(sConfig, "gate_likes")
				&& Places.remarksBy(u).size() >= num(sConfig, "gate_messages");
	}

	/** A remark sent by a member waits for its proof photo. */
	static void remarked(JsonObject u, JsonObject remark) {
		if (member(u))
			MESSAGES.add(obj("remark", num(remark, "id"), "status", 2, "unit_price", dbl(sConfig, "unit_price")));
	}

	/** The user's items: a gain or payout by its user, a message by its remark's sender. */
	private static List<JsonObject> of(List<JsonObject> items, JsonObject u) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject item : items) {
			JsonObject remark = item.has("remark") ? Places.remark(num(item, "remark")) : null;
			if ((remark != null ? num(remark, "sender") : num(item, "user")) == num(u, "id"))
				mine.add(item);
		}
		return mine;
	}

	/** The user's messages with these statuses; a validated one counts only while not paid. */
	private static List<JsonObject> messages(JsonObject u, int... statuses) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : of(MESSAGES, u))
			for (int status : statuses)
				if (num(m, "status") == status && !(status == 3 && m.has("transaction")))
					found.add(m);
		return found;
	}

	/** The user's sponsorship gains paid by this payout, or not paid yet (null). */
	private static List<JsonObject> gains(JsonObject u, Object transaction) {
		return where(of(GAINS, u), "transaction", transaction);
	}

	private static double sum(List<JsonObject> items, String key) {
		double sum = 0;
		for (JsonObject item : items)
			sum += dbl(item, key);
		return sum;
	}

	/** The validated gains not paid yet: the jackpot. */
	private static double jackpot(JsonObject u) {
		return sum(messages(u, 3), "unit_price") + sum(gains(u, null), "amount");
	}

	/** The whole status object that the app saves after each spokesman reply. */
	static JsonObject status(JsonObject u) {
		JsonObject sp = sp(u);
		double pending = sum(messages(u, 1), "unit_price");
		JsonArray childs = new JsonArray();
		for (JsonObject c : Accounts.USERS)
			if (num(sp(c), "sponsor") == num(u, "id"))
				childs.add(child(u, c));
		return obj("status", level(u),
				"gate", obj("like_count", likes(u), "message_count", Places.remarksBy(u).size(),
						"opened", opened(u), "has_sponsorship_coupon", bool(sp, "coupon")),
				"wallet", obj("message_refused_count", messages(u, 4).size(), "message_to_finish_count",
						messages(u, 2).size(), "to_validate_amount", pending, "total_amount", jackpot(u) + pending,
						"current_transaction", sp.get("current_transaction"), "payment_info", sp.get("payment_info")),
				"unit_price", dbl(sConfig, "unit_price"),
				"minimum_amount_transaction", dbl(sConfig, "minimum_amount_transaction"), "daily_update", daily(u),
				"sponsorship", obj("childs", childs, "code", str(sp, "code"), "number_child_remaining",
						num(sp, "childs_remaining"), "unit_child_amount", dbl(sConfig, "unit_child_amount"),
						"unit_father_amount", dbl(sConfig, "unit_father_amount")));
	}

	private static JsonObject child(JsonObject father, JsonObject c) {
		int status = 1;
		for (JsonObject g : of(GAINS, father))
			if (num(g, "other") == num(c, "id") && "father".equals(str(g, "type")))
				status = g.has("transaction") ? 4 : 3;
		return obj("id", num(c, "id"), "user", Accounts.ref(c), "created_date", str(sp(c), "coupon_date"),
				"status", status);
	}

	static Object handle(Req r) {
		// spokesman/a/code/: the sign-up's check of a sponsor's code, before the account exists.
		if (r.seg(2).equals("a")) {
			father(r.mViewer, text(r.body(), "code"));
			return obj("valid", true);
		}
		JsonObject u = r.user(), sp = sp(u);
		if (r.seg(1).equals("upload_cloudinary_spokesman"))
			return photo(u, r.seg(2), r.mQuery.get("photo_type"));
		String what = r.seg(2);
		if (!what.matches("|gate|0|1|code") && !member(u))
			throw new Fail(403, "Réservé aux porte-parole");
		switch (what) {
		case "":
			if (r.is("DELETE"))
				leave(u);
			else
				signUp(u, r.body());
			break;
		case "gate":
			break;
		case "0":
		case "1":
			sp.addProperty("daily_update", what.equals("1"));
			break;
		case "wallet":
			if (r.is("DELETE")) {
				sp.remove("payment_info");
				sp.remove("current_transaction");
			} else {
				wallet(u, r.body());
			}
			break;
		case "transaction":
			if (r.is("DELETE"))
				sp.remove("current_transaction");
			else
				payout(u);
			break;
		case "won":
		case "to_finish":
		case "invalid":
			return history(u, what);
		case "message":
			JsonObject m = need(find(of(MESSAGES, u), "remark", r.seg(3)));
			if (num(m, "status") != 2)
				throw new Fail(400, "Gain déjà traité");
			m.addProperty("status", 5);
			break;
		case "code":
			return code(u, r);
		default:
			throw new Fail(404, "Introuvable");
		}
		return status(u);
	}

	private static void signUp(JsonObject u, JsonObject body) {
		if (member(u) || !opened(u))
			throw new Fail(403, member(u) ? "Déjà porte-parole" : "Les défis ne sont pas réussis");
		JsonObject form = new JsonObject();
		for (String key : new String[] {"first_name", "last_name", "postal_code", "city", "phone"})
			form.addProperty(key, text(body, key));
		for (String key : new String[] {"age", "gender"})
			if (body.has(key))
				form.add(key, body.get(key));
		JsonObject sp = sp(u);
		sp.add("profile", form);
		sp.addProperty("status", 3);
		if (!sp.has("code"))
			sp.addProperty("code", "PP" + num(u, "id"));
		sp.addProperty("childs_remaining", num(sConfig, "childs_per_code"));
		JsonObject father = Accounts.byId(num(sp, "sponsor"));
		if (father != null) {
			GAINS.add(obj("user", num(father, "id"), "type", "father", "other", num(u, "id"),
					"amount", dbl(sConfig, "unit_father_amount"), "date", now()));
			GAINS.add(obj("user", num(u, "id"), "type", "child", "other", num(father, "id"),
					"amount", dbl(sConfig, "unit_child_amount"), "date", now()));
		}
	}

	/** Leaving the club: back to status 2, the gains not paid yet are lost. */
	private static void leave(JsonObject u) {
		sp(u).addProperty("status", 2);
		sp(u).remove("current_transaction");
		for (JsonObject m : messages(u, 1, 2, 3))
			m.addProperty("status", 5);
		GAINS.removeAll(gains(u, null));
	}

	private static void wallet(JsonObject u, JsonObject body) {
		boolean paypal = body.has("paypal_address");
		String key = paypal ? "paypal_address" : "iban";
		JsonObject info = paypal ? obj("account_type", 2, key, text(body, key).trim())
				: obj("account_type", 1, key, text(body, key).replace(" ", ""), "bic", text(body, "bic").trim(),
						"name", text(body, "name").trim());
		for (JsonObject other : Accounts.USERS) {
			JsonElement used = sp(other).has("payment_info") ? sp(other).getAsJsonObject("payment_info").get(key) : null;
			if (other != u && info.get(key).equals(used))
				throw new Fail(409, "Ces coordonnées sont déjà utilisées");
		}
		sp(u).add("payment_info", info);
	}

	private static void payout(JsonObject u) {
		if (!sp(u).has("payment_info"))
			throw new Fail(400, "Aucun moyen de versement");
		if (jackpot(u) < dbl(sConfig, "minimum_amount_transaction"))
			throw new Fail(400, "Cagnotte insuffisante");
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE)
				.format(new Date(System.currentTimeMillis() + num(sConfig, "payout_days") * 86400000L));
		sp(u).add("current_transaction", obj("estimated_date", date, "requested_date", now()));
	}

	private static JsonObject messageJson(JsonObject m, JsonObject u) {
		return obj("message", Places.remarkJson(Places.remark(num(m, "remark")), u), "status", num(m, "status"),
				"refused_reason", str(m, "refused_reason"), "imageURL", str(m, "imageURL"));
	}

	private static JsonArray messageList(List<JsonObject> messages, JsonObject u) {
		JsonArray out = new JsonArray();
		for (JsonObject m : messages)
			out.add(messageJson(m, u));
		return out;
	}

	private static JsonArray gainList(List<JsonObject> gains) {
		JsonArray out = new JsonArray();
		for (JsonObject g : gains)
			out.add(obj("type", str(g, "type"), "date", str(g, "date"), "user",
					Accounts.ref(Accounts.byId(num(g, "other")))));
		return out;
	}

	/** spokesman/won/: payouts, then won gains not paid, then gains to validate; to_finish/, invalid/. */
	private static JsonObject history(JsonObject u, String what) {
		JsonObject o = status(u);
		JsonArray items = new JsonArray();
		if (what.equals("won")) {
			double won = jackpot(u);
			for (JsonObject t : of(TRANSACTIONS, u)) {
				JsonObject item = copy(t, "id", "user");
				item.add("messages", messageList(where(of(MESSAGES, u), "transaction", num(t, "id")), u));
				item.add("smcodes", gainList(gains(u, num(t, "id"))));
				items.add(item);
				won += dbl(t, "amount");
			}
			if (!messages(u, 3).isEmpty() || !gains(u, null).isEmpty())
				items.add(obj("messages", messageList(messages(u, 3), u), "smcodes", gainList(gains(u, null))));
			if (!messages(u, 1).isEmpty())
				items.add(obj("messages_to_validate", messageList(messages(u, 1), u)));
			o.addProperty("total_amount_won", won);
		} else {
			items = messageList(what.equals("to_finish") ? messages(u, 2) : messages(u, 4, 5), u);
		}
		o.add(what, items);
		return o;
	}

	/** The member whose code this is, if the user may still use it: 404 unknown, 400 used up. */
	private static JsonObject father(JsonObject u, String code) {
		for (JsonObject f : Accounts.USERS)
			if (member(f) && code.trim().equalsIgnoreCase(str(sp(f), "code"))) {
				if (f == u || u != null && (member(u) || bool(sp(u), "coupon")) || num(sp(f), "childs_remaining") <= 0)
					throw new Fail(400, "Code expiré");
				return f;
			}
		throw new Fail(404, "Code inconnu");
	}

	/**
	 * spokesman/code/: GET the sponsorship, POST a sponsor's code, PUT {id} reminds an invited friend,
	 * POST {id} removes that friend's invitation and answers as GET.
	 */
	private static JsonElement code(JsonObject u, Req r) {
		JsonObject body = r.body();
		if (body.has("id")) {
			JsonObject c = Accounts.byId(num(body, "id"));
			if (c == null || num(sp(c), "sponsor") != num(u, "id"))
				throw new Fail(404, "Filleul introuvable");
			if (r.is("PUT")) {
				sp(c).addProperty("reminded", now());
				return arr(java.util.Collections.singletonList(child(u, c)));
			}
			sp(c).remove("sponsor");
		} else if (!r.is("GET")) {
			sponsor(u, text(body, "code"));
			return status(u);
		}
		JsonObject o = status(u);
		for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("sponsorship").entrySet())
			o.add(e.getKey(), e.getValue());
		return o;
	}

	/** Makes the member whose code this is the user's sponsor, for the POST above and the sign-up's code. */
	static void sponsor(JsonObject u, String code) {
		JsonObject f = father(u, code);
		sp(u).addProperty("sponsor", num(f, "id"));
		sp(u).addProperty("coupon", true);
		sp(u).addProperty("coupon_date", now());
		sp(f).addProperty("childs_remaining", num(sp(f), "childs_remaining") - 1);
	}

	/** upload_cloudinary_spokesman/{sp|att}{remarkId}[?photo_type=N]: the proof photo of a member's remark. */
	private static JsonObject photo(JsonObject u, String publicId, String type) {
		JsonObject m = need(find(of(MESSAGES, u), "remark", publicId.replaceAll("\\D", "")));
		m.addProperty("imageURL", Places.uploaded(publicId));
		if (type != null)
			m.addProperty("photo_type", Integer.parseInt(type));
		if (num(m, "status") == 2)
			m.addProperty("status", 1);
		return status(u);
	}
}
