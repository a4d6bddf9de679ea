// Part of the stand-in backend: the app's start and system endpoints (client/ads, client/version.json,
// client/advice, account/update/token, login/status, main/message) and the files it serves (/files/...,
// among them the update's APK that version.json names).
package com.ralronia.samradar.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ClientApi {

	public static class Message {
		public String id, crt, mtyp, jtyp, jid, mtitl, stitl, detail, code, uid, purl;
	}

	/** A feedback the app posted (client/advice), with the t and accessKey it was signed with. */
	public static class Advice {
		public String advice, contact, t, accessKey;
	}

	private static class Data {
		JsonObject ads;
		JsonObject version;
		List<Message> messages;
	}

	private final Data data = Seed.read("client.json", Data.class);
	/** The push token each user (or guest pkey) last sent, and whether the app said it is in the background. */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	public final Map<String, String> loginStatus = new ConcurrentHashMap<String, String>();
	/** The feedback received, oldest first. */
	public final List<Advice> advices = Collections.synchronizedList(new ArrayList<Advice>());

	public ClientApi(StubServer s) {
		s.route("/portalmobile/client/ads", req -> {
			JsonObject m = new JsonObject();
			m.addProperty("src", "http://img.app.example/files/" + data.ads.get("image").getAsString());
			m.addProperty("href", data.ads.get("href").getAsString());
			return StubServer.ok(m);
		});
		s.route("/files/*", req -> {
			String name = req.path.substring(req.path.lastIndexOf('/') + 1);
			String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
			if (name.equals(data.version.get("apk").getAsString())) {
				return new StubServer.Reply(200, "application/vnd.android.package-archive", apk());
			}
			try {
				return new StubServer.Reply(200, type, Seed.bytes(name));
			} catch (IllegalStateException e) {
				return StubServer.json(404, StubServer.answer("404", name));
			}
		});
		s.route("/portalmobile/client/version.json", req -> {
			JsonObject v = data.version;
			JsonObject m = new JsonObject();
			m.addProperty("version", v.get("version").getAsString());
			m.addProperty("about", v.get("about").getAsString());
			m.addProperty("url", "http://dl.app.example/files/" + v.get("apk").getAsString());
			m.addProperty("series", v.get("series").getAsString());
			m.addProperty("index", v.get("index").getAsString());
			return StubServer.ok(m);
		});
		s.route("/portalmobile/client/advice", req -> {
			Advice a = new Advice();
			a.advice = req.param("advice", "");
			a.contact = req.param("contact", "");
			a.t = req.param("t");
			a.accessKey = req.param("accessKey");
			if (a.advice.isEmpty()) {
				return StubServer.answer("400", "advice");
			}
			if (a.t == null || a.accessKey == null) {
				return StubServer.answer("403", "accessKey");
			}
			advices.add(a);
			return StubServer.ok(true);
		});
		s.route("/userservice/account/update/token", req -> {
			String token = req.param("token");
			if (token == null || token.isEmpty()) {
				return StubServer.answer("400", "token");
			}
			tokens.put(who(s, req), token);
			return StubServer.ok("");
		});
		s.route("/portalmobile/login/status", req -> {
			loginStatus.put(req.param("token", ""), req.user() == null ? "guest" : req.user());
			return StubServer.ok("");
		});
		s.route("/portalmobile/main/message", req -> {
			String uid = req.param("uid", "chinascope");
			String crt = req.param("crt", "");
			List<Message> out = new ArrayList<Message>();
			for (Message m : new ArrayList<Message>(data.messages)) {
				if ((m.uid.equals(uid) || m.uid.equals("chinascope")) && m.crt.compareTo(crt) > 0) {
					out.add(m);
				}
			}
			Collections.sort(out, (a, b) -> a.crt.compareTo(b.crt));
			return StubServer.ok(out);
		});
	}

	/** A message the backend sends from now on (to everyone with uid "chinascope"). */
	public void post(Message m) {
		synchronized (data.messages) {
			data.messages.add(m);
		}
	}


	/** The update's package: a small zip made here, holding the version it brings. */
	private byte[] apk() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(data.version.get("version").getAsString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	/** The user a request comes from, or the guest its pkey was issued to. */
	private static String who(StubServer s, Req req) {
		return req.user() != null ? req.user() : "guest:" + req.header("pkey");
	}
}
