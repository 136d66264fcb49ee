/*
 * Stand-in for the favorites sync server, which can't be had here: a small working replacement on
 * the JDK's HTTP server, with the lists kept in memory for as long as it runs.
 *   java stubs/server/syncserver/SyncServer.java [port]     (port 8089 by default, HttpUtils.BASE_URL)
 * Every call is a POST of form fields and answers a JSON array of one object:
 *   /postSong       name, email, phone, songs ("A1,B2" or "'A1','B2'")  keeps the app's list for that email and phone
 *   /postSongOutApp the same fields                      keeps a list made outside the app (the web site)
 *   /getSong        email, phone                         the app's list
 *   /getSongOutApp  email, phone                         the list made outside the app
 * success "ok" with a message (and for the get calls moremessage, the codes as SQL values: 'A1','B2'),
 * or success "fail" with the reason.
 */
package syncserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SyncServer {
	public static final int DEFAULT_PORT = 8089;

	private final Map<String, String> inApp = new ConcurrentHashMap<>();
	private final Map<String, String> outApp = new ConcurrentHashMap<>();
	private final HttpServer server;

	public SyncServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/postSong", exchange -> answer(exchange, save(form(exchange), inApp)));
		server.createContext("/postSongOutApp", exchange -> answer(exchange, save(form(exchange), outApp)));
		server.createContext("/getSong", exchange -> answer(exchange, load(form(exchange), inApp)));
		server.createContext("/getSongOutApp", exchange -> answer(exchange, load(form(exchange), outApp)));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SyncServer server = new SyncServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("sync server listening on http://localhost:" + server.port() + "/");
	}

	private static String save(Map<String, String> form, Map<String, String> lists) {
		for (String field : new String[] { "name", "email", "phone", "songs" }) {
			if (form.getOrDefault(field, "").isEmpty())
				return reply("fail", "Thiếu thông tin: " + field, null);
		}
		// the app posts back a list it downloaded as it came, with the codes as SQL values
		lists.put(key(form), form.get("songs").replace("'", ""));
		return reply("ok", "Đã lưu danh sách yêu thích", null);
	}

	private static String load(Map<String, String> form, Map<String, String> lists) {
		String songs = lists.get(key(form));
		if (songs == null)
			return reply("fail", "Không có danh sách nào cho email và số điện thoại này", null);
		List<String> values = new ArrayList<>();
		for (String code : songs.split(","))
			values.add("'" + code + "'");
		return reply("ok", "Đã tải danh sách yêu thích", String.join(",", values));
	}

	private static String key(Map<String, String> form) {
		return form.get("email") + "\n" + form.get("phone");
	}

	private static String reply(String success, String message, String moremessage) {
		String json = "[{\"success\":" + quote(success) + ",\"message\":" + quote(message);
		if (moremessage != null)
			json += ",\"moremessage\":" + quote(moremessage);
		return json + "}]";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0)
				form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
