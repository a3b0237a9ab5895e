/*
 * Stand-in for the app's own server (see Backend): conversations with the places. Each remark opens
 * one conversation (its thread id is the remark's id) whose messages are kept in Places.REMARKS with
 * a thread key; the place's replies are messages from another sender. Also the ratings of replies.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;


public final class Messages {

	private static final Comparator<JsonObject> NEWEST = new Comparator<JsonObject>() {
		@Override
		public int compare(JsonObject a, JsonObject b) {
			return str(b, "sent_at").compareTo(str(a, "sent_at"));
		}
	};

	private Messages() {
	}

	/** A remark and its conversation's messages, newest first. */
	static List<JsonObject> thread(JsonObject remark) {
		List<JsonObject> messages = new ArrayList<JsonObject>();
		for (JsonObject m : Places.REMARKS)
			if (m == remark || num(m, "thread") == num(remark, "id"))
				messages.add(m);
		Collections.sort(messages, NEWEST);
		return messages;
	}

	/** The place's latest reply to a remark, or null. */
	static JsonObject reply(JsonObject remark) {
		for (JsonObject m : thread(remark))
			if (num(m, "sender") != num(remark, "sender"))
				return m;
		return null;
	}

	/** The user's rating of the place's reply, kept on the remark; -1 if none. */
	static long rating(JsonObject remark) {
		return remark.has("user_rating") ? num(remark, "user_rating") : -1;
	}

	static JsonObject threadJson(JsonObject remark, JsonObject viewer) {
		JsonArray messages = new JsonArray();
		for (JsonObject m : thread(remark))
			messages.add(Places.remarkJson(m, viewer));
		return obj("id", num(remark, "id"), "place", Places.placeJson(Places.place(str(remark, "place")), viewer),
				"readed", remark.has("readed") ? num(remark, "readed") : 1, "messages", messages);
	}

	private static JsonObject own(JsonObject u, long id) {
		JsonObject remark = Places.remark(id);
		if (remark == null || remark.has("thread") || num(remark, "sender") != num(u, "id"))
			throw new Fail(404, "Conversation introuvable");
		return remark;
	}

	static Object handle(Req r) {
		JsonObject u = r.user();
		if (r.seg(1).equals("threads")) {
			if (r.seg(2).equals("detail")) {
				JsonObject remark = own(u, r.id(3));
				JsonObject out = threadJson(remark, u);
				remark.addProperty("readed", 1);
				return out;
			}
			List<JsonObject> threads = Places.remarksBy(u);
			Collections.sort(threads, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return NEWEST.compare(thread(a).get(0), thread(b).get(0));
				}
			});
			JsonArray out = new JsonArray();
			String p = r.mQuery.get("p");
			for (JsonObject remark : page(threads, p == null ? 0 : Integer.parseInt(p), 10))
				out.add(threadJson(remark, u));
			return out;
		}
		if (r.seg(2).equals("rating")) {
			JsonObject m = Places.remark(r.id(3));
			long rating = r.id(4);
			if (m == null || rating < 1 || rating > 5)
				throw new Fail(m == null ? 404 : 400, "Note invalide");
			// One rating per reply, kept on its remark whether it comes with the remark's id or the reply's.
			(m.has("thread") ? Places.remark(num(m, "thread")) : m).addProperty("user_rating", rating);
			return Places.remarkJson(m, u);
		}
		JsonObject body = r.body();
		JsonObject remark = own(u, num(body, "thread_id"));
		JsonObject m = obj("id", nextId(), "content", text(body, "content"), "type", "msg", "sent_at", now(),
				"sender", num(u, "id"), "place", str(remark, "place"), "thread", num(remark, "id"));
		Places.REMARKS.add(m);
		return Places.remarkJson(m, u);
	}
}
