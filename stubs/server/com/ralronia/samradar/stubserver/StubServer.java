// Stand-in for the app's backend (the /portalmobile and /userservice APIs): a small HTTP server on
// 127.0.0.1 built on the JDK's com.sun.net.httpserver. Every answer is computed from the seed data in
// stubs/server/data (on the test class path under /stubdata) and the request; per-user state lives in memory.
package com.ralronia.samradar.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

	/** One endpoint: computes the reply for a request. A returned Reply is sent as it is, anything else as JSON. */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** A raw answer (a file, a page, or JSON with its own status). */
	public static class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private static StubServer shared;

	private final HttpServer http;
	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final List<Req> log = Collections.synchronizedList(new ArrayList<Req>());
	public final Accounts accounts = new Accounts();
	public final Market market = new Market();
	public final ClientApi client;
	public final AccountApi account;
	public final WatchApi watch;
	public final StockApi stock;
	public final NewsApi news;
	public final CombinationApi combinations;

	private StubServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		accounts.register(this);
		client = new ClientApi(this);
		account = new AccountApi(this);
		watch = new WatchApi(this);
		stock = new StockApi(this);
		news = new NewsApi(this);
		combinations = new CombinationApi(this);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0: any free one). */
	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	/** The server of this process for the app's Robolectric runs: started once, and samradar.server points at it. */
	public static synchronized StubServer shared() throws Exception {
		if (shared == null) {
			shared = start(0);
		}
		System.setProperty("samradar.server", shared.base());
		return shared;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Registers an endpoint by its path, e.g. "/portalmobile/access/login", whatever host the app named;
	 * a path ending in "/*" serves every path below it that has no endpoint of its own.
	 */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** The requests served so far, oldest first. */
	public List<Req> requests() {
		synchronized (log) {
			return new ArrayList<Req>(log);
		}
	}

	/** The last request to a path, or null. */
	public Req last(String path) {
		synchronized (log) {
			for (int i = log.size() - 1; i >= 0; i--) {
				if (log.get(i).path.equals(path)) {
					return log.get(i);
				}
			}
		}
		return null;
	}

	public static Map<String, Object> ok(Object message) {
		return answer("200", message);
	}

	/** The app's answer shape: code, type ("SUCCESS" with code 200, as the parsers check) and message. */
	public static Map<String, Object> answer(String code, Object message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("type", "200".equals(code) ? "SUCCESS" : "FAILURE");
		m.put("message", message);
		return m;
	}

	private void serve(HttpExchange ex) {
		try {
			Req req = read(ex);
			log.add(req);
			Reply reply;
			Handler h = routes.get(req.path);
			for (int i = req.path.lastIndexOf('/'); h == null && i > 0; i = req.path.lastIndexOf('/', i - 1)) {
				h = routes.get(req.path.substring(0, i) + "/*");
			}
			if (h == null) {
				reply = json(404, answer("404", "no such path: " + req.path));
			} else if (!accounts.signed(req)) {
				reply = json(200, answer("403", "bad accessKey"));
			} else {
				Object out = h.handle(req);
				reply = out instanceof Reply ? (Reply) out : json(200, out);
			}
			ex.getResponseHeaders().add("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream os = ex.getResponseBody();
			os.write(reply.body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				byte[] b = GSON.toJson(answer("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, b.length);
				ex.getResponseBody().write(b);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	public static Reply json(int status, Object o) {
		return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Req read(HttpExchange ex) throws Exception {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Map<String, String> headers = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
			headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
		}
		Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, headers, buf.toByteArray());
		String type = req.header("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(req.body, params);
		}
		return req;
	}

	private static void parseForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(k, v);
		}
	}

	/** Runs the server on its own: java ... StubServer [port] (default 18080). */
	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("stub server on " + s.base());
	}
}
