/*
 * The stub server: a small stand-in, on this machine, for three outside services of the app,
 * written from what the client code sends and reads:
 *  - the app's backend at AppConstants.TeMeHost ("/teme": query + data, see Backend and Store),
 *  - its Qiniu upload host (qiniu-android-sdk 7.2.3 form upload: multipart POST to "/" with
 *    token, key, file; the token comes from the backend's get_token) and the stored files at
 *    "/files/<key>" (AppConstants.QiNiuImageURL + key),
 *  - the video search service at AppConstants.VideoURL ("/videos": client_id, keyword).
 * State lives in memory; reference data comes from stubs/server/data.json and the pictures it
 * names from stubs/server/files/, both read from the working directory (the repository root).
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=stub.StubServer -Dexec.classpathScope=test
 * (port 8090, or the first argument); tests: StubServer.start(0), port(), stop().
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
	static final String DIR = "stubs/server/";
	private final HttpServer http;
	private final Store store;
	private final Backend backend;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final byte[] secret = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

	private StubServer(int port) throws Exception {
		store = new Store(DIR + "data.json");
		backend = new Backend(store);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/teme", ex -> guarded(ex, () -> answer(ex, 200, "application/json; charset=utf-8", teme(ex))));
		http.createContext("/videos", ex -> guarded(ex, () -> videos(ex)));
		http.createContext("/files/", ex -> guarded(ex, () -> file(ex)));
		http.createContext("/", ex -> guarded(ex, () -> upload(ex)));
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	/** The SMS code most recently "sent" by sendvcode (also printed on the console). */
	public String lastSmsCode() {
		return backend.lastCode();
	}

	/** The feedback texts stored by the "suggestion" query (uid, suggestion, time), oldest first. */
	public java.util.List<JSONObject> suggestions() {
		return new java.util.ArrayList<>(store.suggestions);
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Stub server at http://127.0.0.1:" + server.port() + "/teme (uploads at /, files at /files/, video search at /videos)");
	}

	// ---- the app's backend ----

	private byte[] teme(HttpExchange ex) throws IOException {
		Map<String, String> p = form(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String query = p.get("query");
		if ("get_token".equals(query))
			return JSON.toJSONString(Store.obj("result", token())).getBytes(StandardCharsets.UTF_8);
		JSONObject data = JSON.parseObject(p.get("data"));
		JSONObject reply = backend.handle(query, data == null ? new JSONObject() : data, "http://" + ex.getRequestHeaders().getFirst("Host"));
		return JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> out = new HashMap<>();
		if (s != null)
			for (String pair : s.split("&"))
				if (!pair.isEmpty()) {
					int i = pair.indexOf('=');
					out.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
							i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
		return out;
	}

	// ---- the upload host ----

	/** An upload token of the form the SDK's UpToken.parse accepts: ak:sign:base64url({scope, deadline}). */
	private String token() {
		String policy = b64(Store.obj("scope", "teme", "deadline", System.currentTimeMillis() / 1000 + 3600)
				.toJSONString().getBytes(StandardCharsets.UTF_8));
		return "stub:" + sign(policy) + ":" + policy;
	}

	private String sign(String policy) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret, "HmacSHA1"));
			return b64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String b64(byte[] bytes) {
		return Base64.getUrlEncoder().encodeToString(bytes);
	}

	private boolean tokenValid(String token) {
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3 || !parts[1].equals(sign(parts[2])))
			return false;
		JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
		return policy.getLongValue("deadline") > System.currentTimeMillis() / 1000;
	}

	/** The SDK's form upload: multipart POST to the upload host's root with token, key and file. */
	private void upload(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
		Map<String, byte[]> parts = multipart(ex);
		String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
		if (!tokenValid(token) || !parts.containsKey("file")) {
			answer(ex, 401, "application/json", "{\"error\":\"bad token or no file\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] file = parts.get("file");
		String hash;
		try {
			hash = b64(MessageDigest.getInstance("SHA-1").digest(file));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
		files.put(key, file);
		answer(ex, 200, "application/json", Store.obj("key", key, "hash", hash).toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** The fields of a multipart/form-data body, by name. */
	private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		Map<String, byte[]> out = new HashMap<>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0)
			return out;
		byte[] body = ("\r\n" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
		for (int pos = indexOf(body, delimiter, 0); pos >= 0; ) {
			int start = pos + delimiter.length + 2, headersEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			int next = indexOf(body, delimiter, start);
			if (headersEnd < 0 || next < 0)
				break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			int n = headers.indexOf("name=\"");
			if (n >= 0)
				out.put(headers.substring(n + 6, headers.indexOf('"', n + 6)), Arrays.copyOfRange(body, headersEnd + 4, next));
			pos = next;
		}
		return out;
	}

	private static int indexOf(byte[] data, byte[] needle, int from) {
		outer:
		for (int i = from; i <= data.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (data[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** Stored uploads, else the pictures of stubs/server/files/; a query string (?imageView2/...) is ignored. */
	private void file(HttpExchange ex) throws IOException {
		String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
		// the TCY avatar address of a user (TMessageAdapter, t_message_list) shows the user's avatar
		if (key.matches("uploadfile/avatar/1/1/[^/]+/100x100\\.jpg"))
			key = store.avatar(key.split("/")[4]);
		byte[] bytes = files.get(key);
		Path disk = Paths.get(DIR + "files").resolve(key).normalize();
		if (bytes == null && disk.startsWith(Paths.get(DIR + "files")) && Files.isRegularFile(disk))
			bytes = Files.readAllBytes(disk);
		if (bytes == null)
			answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		else
			answer(ex, 200, bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png"
					: bytes.length > 2 && bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream", bytes);
	}

	// ---- the video search ----

	/**
	 * {"videos":[{title, link, thumbnail, view_count, published}]} of the catalogue entries whose
	 * title holds the keyword; a link ("/videos/<id>") answers a small page showing the video's picture.
	 */
	private void videos(HttpExchange ex) throws IOException {
		String keyword = form(ex.getRequestURI().getRawQuery()).get("keyword"), path = ex.getRequestURI().getPath();
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		JSONArray out = new JSONArray();
		for (Object o : store.data.getJSONArray("videos")) {
			JSONObject v = (JSONObject) o;
			String thumbnail = base + "/files/" + v.getString("thumbnail");
			if (path.equals("/videos/" + v.getString("id"))) {
				answer(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>" + v.getString("title") + "</h3><img src=\"" + thumbnail
						+ "\" width=\"320\"></body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (Store.has(v.getString("title"), keyword))
				out.add(Store.obj("title", v.getString("title"), "link", base + "/videos/" + v.getString("id"), "thumbnail", thumbnail,
						"view_count", v.getString("view_count"), "published", v.getString("published")));
		}
		answer(ex, 200, "application/json; charset=utf-8", Store.obj("videos", out).toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private interface Work {
		void run() throws Exception;
	}

	/** Runs a handler; a fault in it answers 500 instead of leaving the client waiting. */
	private static void guarded(HttpExchange ex, Work work) throws IOException {
		try {
			work.run();
		} catch (Exception e) {
			e.printStackTrace();
			answer(ex, 500, "application/json; charset=utf-8", "{\"result\":500,\"data\":{\"des\":\"服务器异常\"}}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
