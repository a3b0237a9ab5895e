/*
 * Stand-in for the app's own server (see Backend): places and remarks. Place search, categories,
 * added places, favourites, remarks, place questions, quizzes, Cloudinary's upload API and the
 * app's notice of a remark's attachment.
 */
package server;

import static server.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Places {

	/** Places as the app reads them (id or foursquare_reference, name, adress, lat, lon, imageURL...) plus category_id. */
	public static final List<JsonObject> PLACES = new ArrayList<JsonObject>();
	/**
	 * Remarks and their conversations' messages, as the app reads them but with sender (a user id)
	 * and place (an id or Foursquare reference); a message also has thread (its remark's id).
	 */
	public static final List<JsonObject> REMARKS = new ArrayList<JsonObject>();
	/** Favourites: user, place, date. */
	public static final List<JsonObject> FAVORITES = new ArrayList<JsonObject>();
	/** Answers to place questions: user, place, question, value, date. */
	public static final List<JsonObject> ANSWERS = new ArrayList<JsonObject>();
	/** Answered quizzes: user, quiz, answers, date. */
	public static final List<JsonObject> QUIZ_ANSWERS = new ArrayList<JsonObject>();
	/** Images uploaded through Cloudinary's API, and their URLs, by public id. */
	public static final Map<String, byte[]> UPLOADS = new HashMap<String, byte[]>();
	public static final Map<String, String> UPLOAD_URLS = new HashMap<String, String>();
	private static final List<JsonObject> QUESTIONS = new ArrayList<JsonObject>(), QUIZZES = new ArrayList<JsonObject>();
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static JsonArray sCategories;
	private static double sRadius;

	private Places() {
	}

	static void load(JsonObject seed) {
		fill(PLACES, seed, "places");
		fill(REMARKS, seed, "remarks");
		fill(FAVORITES, seed, "favorites");
		fill(QUESTIONS, seed, "place_questions");
		fill(QUIZZES, seed, "quizzes");
		ANSWERS.clear();
		QUIZ_ANSWERS.clear();
		UPLOADS.clear();
		UPLOAD_URLS.clear();
		sCategories = seed.getAsJsonArray("categories");
		sRadius = dbl(seed, "radius_km");
	}

	static String key(JsonObject place) {
		return num(place, "id") > 0 ? String.valueOf(num(place, "id")) : str(place, "foursquare_reference");
	}

	/** A place by its id or its Foursquare reference. */
	public static JsonObject place(String key) {
		for (JsonObject p : PLACES)
			if (key(p).equals(key))
				return p;
		return null;
	}

	public static JsonObject remark(long id) {
		return find(REMARKS, "id", id);
	}

	/** Remarks (not conversation messages), newest first. */
	static List<JsonObject> remarks() {
		List<JsonObject> remarks = where(REMARKS, "thread", null);
		Collections.sort(remarks, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "sent_at").compareTo(str(a, "sent_at"));
			}
		});
		return remarks;
	}

	static List<JsonObject> remarksBy(JsonObject u) {
		return where(remarks(), "sender", num(u, "id"));
	}

	static List<JsonObject> favorites(JsonObject u) {
		List<JsonObject> places = new ArrayList<JsonObject>();
		for (JsonObject f : where(FAVORITES, "user", num(u, "id")))
			if (place(str(f, "place")) != null)
				places.add(place(str(f, "place")));
		return places;
	}

	/** "lat,lon" as the app writes it in URLs. */
	static double[] at(String latLon) {
		String[] parts = latLon.split(",");
		if (parts.length != 2)
			throw new Fail(404, "Position attendue : lat,lon");
		return new double[] {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
	}

	/** Distance in km from a point to a place. */
	private static double distance(JsonObject p, double[] at) {
		double dLat = Math.toRadians(dbl(p, "lat") - at[0]), dLon = Math.toRadians(dbl(p, "lon") - at[1]);
		return 12742 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(at[0]))
				* Math.cos(Math.toRadians(dbl(p, "lat"))) * Math.pow(Math.sin(dLon / 2), 2)));
	}

	/** Places within the seed's radius of a point, nearest first. */
	static List<JsonObject> near(final double[] at) {
		List<JsonObject> near = new ArrayList<JsonObject>();
		for (JsonObject p : PLACES)
			if (distance(p, at) <= sRadius)
				near.add(p);
		Collections.sort(near, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(distance(a, at), distance(b, at));
			}
		});
		return near;
	}

	static JsonObject placeJson(JsonObject p, JsonObject viewer) {
		JsonObject o = copy(p), quiz = find(QUIZZES, "place_id", key(p));
		o.addProperty("is_favorite", viewer != null && favorites(viewer).contains(p));
		o.addProperty("quiz", quiz != null && (viewer == null || answered(viewer, quiz) == 0));
		String reference = str(p, "foursquare_reference");
		if (reference == null || reference.isEmpty())
			o.add("crm_stats", crm(Collections.singletonList(p)));
		return o;
	}

	/**
	 * The reply figures of places, from their remarks: share replied (in percent, as the app shows it),
	 * mean reply time, mean rating of the replies; crm_rating is the mean of the star answers to their
	 * questions.
	 */
	static JsonObject crm(List<JsonObject> places) {
		int count = 0, replied = 0, rated = 0, starred = 0;
		double seconds = 0, rating = 0, stars = 0;
		for (JsonObject r : remarks())
			if (places.contains(place(str(r, "place")))) {
				count++;
				JsonObject reply = Messages.reply(r);
				if (reply != null) {
					replied++;
					seconds += seconds(str(r, "sent_at"), str(reply, "sent_at"));
				}
				if (Messages.rating(r) > 0) {
					rated++;
					rating += Messages.rating(r);
				}
			}
		for (JsonObject a : ANSWERS)
			if (places.contains(place(str(a, "place"))) && num(find(QUESTIONS, "id", num(a, "question")), "type") == 1) {
				starred++;
				stars += dbl(a, "value");
			}
		long time = replied == 0 ? 0 : Math.round(seconds / replied);
		double rate = count == 0 ? 0 : 100.0 * replied / count;
		long replyRating = rated == 0 ? 0 : Math.round(rating / rated);
		return obj("reply_rating", replyRating, "reply_time", time, "reply_rate", rate,
				"crm_rating", starred == 0 ? 0 : Math.round(stars / starred), "reply_time_warning", time > 48 * 3600,
				"reply_rate_warning", count > 0 && rate < 50, "reply_rating_warning", replyRating > 0 && replyRating < 3);
	}

	static long seconds(String from, String to) {
		try {
			return (DATE.parse(to).getTime() - DATE.parse(from).getTime()) / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** A remark or conversation message as the app reads it, with its sender and place. */
	static JsonObject remarkJson(JsonObject r, JsonObject viewer) {
		JsonObject o = copy(r, "sender", "place", "thread", "readed", "user_lat", "user_lon"), place = place(str(r, "place"));
		if (!r.has("thread") && Messages.reply(r) != null)
			o.addProperty("replied_at", str(Messages.reply(r), "sent_at"));
		o.add("sender", Accounts.ref(Accounts.byId(num(r, "sender"))));
		JsonObject remark = r.has("thread") ? remark(num(r, "thread")) : null;
		if (remark != null && remark.has("user_rating") && r == Messages.reply(remark))
			o.add("user_rating", remark.get("user_rating"));
		if (place != null)
			o.add("place", placeJson(place, viewer));
		return o;
	}

	static Object handle(Req r) {
		switch (r.seg(1)) {
		case "fplaces":
			return r.seg(2).equals("categories") ? sCategories : r.seg(2).equals("add") ? add(r.user(), r.body()) : search(r);
		case "places":
			return placeJson(need(place(r.seg(2))), r.mViewer);
		case "favourite":
			return favourite(r.user(), r.body());
		case "comments":
			return post(r.user(), r.body());
		case "questions":
			return questions(r);
		case "quiz":
			return quiz(r);
		}
		// upload_cloudinary_attachment/att{remarkId}: the uploaded image becomes the remark's attachment.
		JsonObject u = r.user(), remark = need(remark(Long.parseLong(r.seg(2).replaceAll("\\D", ""))));
		if (num(remark, "sender") != num(u, "id"))
			throw new Fail(403, "Cette remarque n'est pas la vôtre");
		remark.addProperty("image_attached", uploaded(r.seg(2)));
		return remarkJson(remark, u);
	}

	/** fplaces/{lat},{lon}/{accuracy}[/{text}] or .../?category={id}&limit=N: nearby places that match. */
	private static JsonArray search(Req r) {
		String text = r.seg(4).toLowerCase(), category = r.mQuery.get("category");
		int limit = r.mQuery.containsKey("limit") ? Integer.parseInt(r.mQuery.get("limit")) : 50;
		JsonArray found = new JsonArray();
		for (JsonObject p : near(at(r.seg(2))))
			if (found.size() < limit && (category == null || category.equals(str(p, "category_id")))
					&& (str(p, "name") + " " + str(p, "adress") + " " + str(p, "city")).toLowerCase().contains(text))
				found.add(placeJson(p, r.mViewer));
		return found;
	}

	private static JsonObject add(JsonObject u, JsonObject body) {
		long id = nextId();
		JsonObject p = obj("id", id, "foursquare_reference", "added-" + id, "name", text(body, "name").trim(),
				"adress", "", "postal_code", "", "city", "", "lat", dbl(body, "lat"), "lon", dbl(body, "lon"),
				"imageURL", "http://feedback.example/media/image/places/" + id + ".png",
				"category_id", text(body, "category_id"), "added_by", num(u, "id"));
		PLACES.add(p);
		return placeJson(p, u);
	}

	private static JsonObject named(JsonObject body) {
		return need(place(String.valueOf(str(body, body.has("place_id") ? "place_id" : "foursquare_reference"))));
	}

	/** favourite/: flips the place in the user's favourites. */
	private static JsonObject favourite(JsonObject u, JsonObject body) {
		JsonObject p = named(body), mine = find(where(FAVORITES, "user", num(u, "id")), "place", key(p));
		if (mine != null)
			FAVORITES.remove(mine);
		else
			FAVORITES.add(obj("user", num(u, "id"), "place", key(p), "date", now()));
		return placeJson(p, u);
	}

	/** comments/post/: a new remark, which opens its conversation with the place. */
	private static JsonObject post(JsonObject u, JsonObject body) {
		JsonObject p = named(body);
		String type = text(body, "type"), now = now();
		if (!Arrays.asList("thx", "pb", "faq", "id").contains(type))
			throw new Fail(400, "Type de remarque inconnu");
		boolean first = remarksBy(u).isEmpty();
		JsonObject remark = obj("id", nextId(), "content", text(body, "content"), "type", type, "sent_at", now,
				"shows_at", now, "transmitted_at", now, "sender", num(u, "id"), "place", key(p), "status", 2,
				"status_v2", 2, "readed", 1, "user_lat", dbl(body, "user_lat"), "user_lon", dbl(body, "user_lon"));
		REMARKS.add(remark);
		Spokesman.remarked(u, remark);
		return obj("message", remarkJson(remark, u), "is_first_message", first);
	}

	/** questions/{placeId}/: GET the place's questions, POST one answer. */
	private static Object questions(Req r) {
		JsonObject u = r.user();
		String place = key(need(place(r.seg(2))));
		JsonArray asked = new JsonArray();
		for (JsonObject q : QUESTIONS)
			for (JsonElement id : q.getAsJsonArray("places"))
				if (id.getAsString().equals(place))
					asked.add(copy(q, "places"));
		if (r.is("GET"))
			return asked;
		JsonObject body = r.body();
		long question = num(body, "question_id");
		boolean known = false;
		for (JsonElement q : asked)
			known |= num(q.getAsJsonObject(), "id") == question;
		if (!known)
			throw new Fail(404, "Question introuvable");
		ANSWERS.add(obj("user", num(u, "id"), "place", place, "question", question, "value", dbl(body, "value"),
				"date", now()));
		return obj("question_id", question, "value", dbl(body, "value"),
				"answers", where(where(ANSWERS, "place", place), "question", question).size());
	}

	/** quiz/{placeId}/: GET the place's quiz; quiz/: POST the answers. */
	private static JsonObject quiz(Req r) {
		if (r.is("GET"))
			return need(find(QUIZZES, "place_id", r.seg(2)));
		JsonObject u = r.user(), body = r.body(), quiz = need(find(QUIZZES, "id", num(body, "quiz_id")));
		QUIZ_ANSWERS.add(obj("user", num(u, "id"), "quiz", num(quiz, "id"), "answers", body.get("answers"),
				"date", now()));
		return obj("quiz_id", num(quiz, "id"), "answered", answered(u, quiz));
	}

	private static int answered(JsonObject u, JsonObject quiz) {
		return where(where(QUIZ_ANSWERS, "user", num(u, "id")), "quiz", num(quiz, "id")).size();
	}

	static String uploaded(String publicId) {
		if (!UPLOAD_URLS.containsKey(publicId))
			throw new Fail(404, "Image introuvable : " + publicId);
		return UPLOAD_URLS.get(publicId);
	}

	/** Cloudinary's upload API: POST /v1_1/{cloud}/image/upload, multipart with file and public_id. */
	static JsonObject upload(Req r) {
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		int b = r.mContentType.indexOf("boundary=");
		// No api_key, timestamp, signature or upload preset is checked in this stub, whereas
		// Cloudinary rejects an upload that has neither a valid signature nor an unsigned upload
		// preset.
		if (!r.is("POST") || b < 0)
			throw new Fail(400, "Envoi multipart attendu");
		String boundary = r.mContentType.substring(b + 9).split(";")[0].replace("\"", "");
		for (String part : new String(r.mBody, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (name.find())
				fields.put(name.group(1), part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0))
						.getBytes(StandardCharsets.ISO_8859_1));
		}
		byte[] file = fields.get("file");
		if (file == null || file.length == 0)
			throw new Fail(400, "Fichier manquant");
		String id = fields.containsKey("public_id") ? new String(fields.get("public_id"), StandardCharsets.UTF_8)
				: "upload" + nextId(), format = file[0] == (byte) 0x89 ? "png" : "jpg";
		long version = System.currentTimeMillis() / 1000;
		String url = "http://feedback.example/" + r.seg(1) + "/image/upload/v" + version + "/" + id + "." + format;
		UPLOADS.put(id, file);
		UPLOAD_URLS.put(id, url);
		// secure_url repeats the plain http url in this stub, whereas Cloudinary gives an https
		// address. This reply also lacks the width, height, etag and signature fields that
		// Cloudinary's upload response carries.
		return obj("public_id", id, "version", version, "format", format, "resource_type", "image", "type", "upload",
				"bytes", file.length, "created_at", now(), "url", url, "secure_url", url);
	}
}
