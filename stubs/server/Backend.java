/*
 * Stand-in for the app's own server, which can't be had: an HTTP and HTTPS server on 127.0.0.1:80
 * and :443 for every host the code names (stubs/hosts maps them here), with its state in memory,
 * seeded from stubs/server/seed.json. Each area file holds its state and handlers: Accounts, Places,
 * Feed, Messages, Spokesman, Images.
 *
 * Public API, for tests and the start:
 *   Backend.start()  binds both ports once per JVM (idempotent; https uses target/server.jks) and
 *                    loads the seed if none is loaded.
 *   Backend.reset()  reloads the seed; tests call it before each test.
 *   The state is read through the public final lists of the areas (Accounts.USERS, Places.REMARKS,
 *   Feed.COMMENTS...), whose entries are JsonObjects keyed as the app reads them, and through
 *   Accounts.user(email), Accounts.byId(id), Places.place(key), Places.remark(id).
 *   Backend.REQUESTS holds the paths asked since the last reset, oldest first, as an access log.
 *
 * Paths match leniently (empty segments dropped, segments URL-decoded with "+" as a space). POST and
 * PUT bodies are a JSON string holding the JSON: decoded twice. Basic credentials are checked against
 * the stored users (a Facebook user's password is its token). Errors are a status code and a
 * plain-text body; a 401 carries a Basic challenge.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE);
	/** Key under which the running servers are kept, so that a second class loader reuses them. */
	private static final String SERVERS = "server.Backend.servers";
	private static long sNextId;
	public static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();
	private static boolean sLoaded;

	private Backend() {
	}

	public static synchronized void start() throws Exception {
		Object[] servers = (Object[]) System.getProperties().get(SERVERS);
		if (servers == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			char[] password = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream("target/server.jks")) {
				keys.load(in, password);
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(factory.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			servers = new Object[] {http, https};
			for (Object server : servers) {
				((HttpServer) server).createContext("/", new Handler());
				((HttpServer) server).start();
			}
			System.getProperties().put(SERVERS, servers);
		} else {
			// Started by another class loader (another Robolectric sandbox): serve this one's state.
			for (Object server : servers) {
				((HttpServer) server).removeContext("/");
				((HttpServer) server).createContext("/", new Handler());
			}
		}
		if (!sLoaded)
			reset();
	}

	public static synchronized void reset() {
		JsonObject seed;
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/seed.json"),
				StandardCharsets.UTF_8)) {
			seed = new JsonParser().parse(in).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		sNextId = 1000;
		REQUESTS.clear();
		Accounts.load(seed);
		Places.load(seed);
		Feed.load(seed);
		Spokesman.load(seed);
		sLoaded = true;
	}

	private static Object route(Req r) {
		String first = r.seg(0);
		if (first.equals("v1_1"))
			return Places.upload(r);
		if (first.equals("media"))
			return Images.placeholder(r);
		if (r.seg(1).equals("image") && r.seg(2).equals("upload"))
			return Images.uploaded(r);
		if (first.equals("api")) {
			switch (r.seg(1)) {
			case "users": case "profil": case "lost_password": case "invite": case "gcm":
				return Accounts.handle(r);
			case "activity": case "news": case "news_place": case "news_detail": case "notif": case "article":
			case "brand": case "buzz": case "newscomment": case "report": case "timeline": case "user":
				return Feed.handle(r);
			case "fplaces": case "places": case "favourite": case "comments": case "questions": case "quiz":
			case "upload_cloudinary_attachment":
				return Places.handle(r);
			case "threads": case "message":
				return Messages.handle(r);
			case "spokesman": case "upload_cloudinary_spokesman":
				return Spokesman.handle(r);
			case "img_proxy":
				return Images.proxy(r);
			case "cgu":
				return termsPage("Conditions d'utilisation");
			case "cgu_sm":
				return termsPage("Conditions d'utilisation du club porte-parole");
			}
		}
		throw new Fail(404, "Introuvable");
	}

	/** cgu/iphone/ and cgu_sm/: the terms, a plain page with its title. */
	private static Raw termsPage(String title) {
		return new Raw("text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static final class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			int code = 200;
			String type = "application/json; charset=utf-8";
			byte[] out;
			REQUESTS.add(exchange.getRequestURI().getPath());
			try {
				Object reply;
				synchronized (Backend.class) {
					reply = route(new Req(exchange));
				}
				if (reply instanceof Raw) {
					type = ((Raw) reply).mType;
					out = ((Raw) reply).mBytes;
				} else {
					out = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
				}
			} catch (RuntimeException e) {
				Fail fail = e instanceof Fail ? (Fail) e
						: e instanceof JsonParseException || e instanceof IllegalStateException
								|| e instanceof NumberFormatException ? new Fail(400, "Requête illisible")
								: new Fail(500, "Erreur du serveur : " + e);
				if (fail.mCode == 500)
					e.printStackTrace();
				code = fail.mCode;
				type = "text/plain; charset=utf-8";
				out = fail.getMessage().getBytes(StandardCharsets.UTF_8);
				if (code == 401)
					exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"torritra\"");
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		}
	}

	/** An error reply: a status code and a plain-text body. */
	static final class Fail extends RuntimeException {
		final int mCode;

		Fail(int code, String text) {
			super(text);
			mCode = code;
		}
	}

	/** A reply that is not JSON (images, html). */
	static final class Raw {
		final String mType;
		final byte[] mBytes;

		Raw(String type, byte[] bytes) {
			mType = type;
			mBytes = bytes;
		}
	}

	/** One request: method, decoded path segments, query, raw body and the authenticated user. */
	static final class Req {
		final String mMethod;
		final List<String> mSegments = new ArrayList<String>();
		final Map<String, String> mQuery = new HashMap<String, String>();
		final String mContentType;
		final byte[] mBody;
		final boolean mAuthSent;
		final JsonObject mViewer;

		Req(HttpExchange exchange) throws IOException {
			mMethod = exchange.getRequestMethod();
			for (String segment : exchange.getRequestURI().getRawPath().split("/"))
				if (!segment.isEmpty())
					mSegments.add(URLDecoder.decode(segment, "UTF-8"));
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null)
				for (String pair : query.split("&")) {
					int i = pair.indexOf('=');
					mQuery.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
							i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			mContentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			mBody = exchange.getRequestBody().readAllBytes();
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			mAuthSent = auth != null && auth.startsWith("Basic ");
			JsonObject viewer = null;
			if (mAuthSent) {
				String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
				int i = pair.indexOf(':');
				if (i > 0)
					viewer = Accounts.login(pair.substring(0, i), pair.substring(i + 1));
			}
			mViewer = viewer;
		}

		boolean is(String method) {
			return mMethod.equals(method);
		}

		String seg(int i) {
			return i < mSegments.size() ? mSegments.get(i) : "";
		}

		/** A numeric segment, or -1, which names nothing. */
		long id(int i) {
			return seg(i).matches("\\d{1,18}") ? Long.parseLong(seg(i)) : -1;
		}

		/** The user named by valid Basic credentials; a 401 with a challenge otherwise. */
		JsonObject user() {
			if (mViewer == null)
				throw new Fail(401, mAuthSent ? "Identifiants incorrects" : "Authentification requise");
			return mViewer;
		}

		/** The body, a JSON string holding the JSON object: decoded twice. Empty object when none. */
		JsonObject body() {
			JsonElement json = new JsonParser().parse(new String(mBody, StandardCharsets.UTF_8));
			if (json.isJsonPrimitive())
				json = new JsonParser().parse(json.getAsString());
			return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		}
	}

	// Helpers shared by the areas.

	static long nextId() {
		return ++sNextId;
	}

	static String now() {
		return DATE.format(new Date());
	}

	/** Builds an object from key, value pairs; a Java null value leaves its key out. */
	static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i + 1] != null)
				o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1]
						: pairs[i + 1] instanceof Number ? new JsonPrimitive((Number) pairs[i + 1])
						: pairs[i + 1] instanceof Boolean ? new JsonPrimitive((Boolean) pairs[i + 1])
						: new JsonPrimitive(pairs[i + 1].toString()));
		return o;
	}

	static JsonArray arr(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement item : items)
			a.add(item);
		return a;
	}

	/** Refills a list with the seed's array under key. */
	static List<JsonObject> fill(List<JsonObject> items, JsonObject seed, String key) {
		items.clear();
		if (seed.has(key))
			for (JsonElement item : seed.getAsJsonArray(key))
				items.add(item.getAsJsonObject());
		return items;
	}

	/** The items whose key has this value (null: the key is absent or null). */
	static List<JsonObject> where(List<JsonObject> items, String key, Object value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : items)
			if (String.valueOf(value).equals(String.valueOf(str(item, key))))
				found.add(item);
		return found;
	}

	static <T> List<T> page(List<T> items, int page, int size) {
		int from = Math.max(0, page * size);
		return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static long num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsLong();
	}

	static double dbl(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	static boolean bool(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	/** A shallow copy of an entity without its internal keys. */
	static JsonObject copy(JsonObject o, String... skip) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!java.util.Arrays.asList(skip).contains(e.getKey()))
				c.add(e.getKey(), e.getValue());
		return c;
	}

	static JsonObject find(List<JsonObject> items, String key, Object value) {
		List<JsonObject> found = where(items, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	static JsonObject need(JsonObject found) {
		if (found == null)
			throw new Fail(404, "Introuvable");
		return found;
	}

	static String text(JsonObject body, String key) {
		String value = str(body, key);
		if (value == null || value.trim().isEmpty())
			throw new Fail(400, "Champ manquant : " + key);
		return value;
	}
}
