// Part of the stand-in backend: the account endpoints (access/*, account/*, login/*, main/check/word,
// main/qiniu/upload/token, client/record), and Qiniu's form upload with the uploaded avatars. Accounts,
// codes, follows and profiles live in Accounts.
package com.ralronia.samradar.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccountApi {

	/** The profile keys account/update may set; period, rc and scale are numbers. */
	private static final String[] FIELDS = { "name", "signature", "sex", "age", "sign", "job", "income", "province",
			"city", "country" };
	private static final String[] CODES = { "period", "rc", "scale" };

	/** The made-up key pair upload tokens are signed with (the form the Qiniu SDK reads: ak:sign:policy). */
	private static final String UPLOAD_AK = "stubUploadAccessKey";
	private static final String UPLOAD_SK = "stubUploadSecretKey";
	private static final String UPLOAD_BUCKET = "samradar-avatar";
	/** The field name in a multipart part's headers. */
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private final Accounts accounts;
	private final List<String> blocked = new ArrayList<String>();
	/** Phones whose code was verified for a password reset. */
	private final Set<String> verified = ConcurrentHashMap.newKeySet();
	/** token -> the user (or "" for a guest) access/token issued it to. */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** upload token -> the object key it was issued for. */
	private final Map<String, String> uploadTokens = new ConcurrentHashMap<String, String>();
	/** object key -> the bytes uploaded under it. */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** uuid -> the client headers client/record was sent with. */
	public final Map<String, Map<String, String>> clients = new ConcurrentHashMap<String, Map<String, String>>();

	public AccountApi(StubServer s) {
		accounts = s.accounts;
		seed();
		for (JsonElement w : Seed.json("words.json").getAsJsonObject().getAsJsonArray("blocked")) {
			blocked.add(w.getAsString());
		}

		// a profile: uid is a user's id or a pkey issued to one (the app sends either)
		s.route("/userservice/account/info", req -> {
			Accounts.User u = who(req.param("uid"), req);
			if (u == null) {
				return StubServer.answer("1", "no such user");
			}
			Map<String, Object> m = profile(u);
			if (u.uid.equals(accounts.owner(req.param("uid")))) {
				m.put("pkey", req.param("uid"));
			}
			return StubServer.ok(m);
		});

		s.route("/userservice/access/captcha", req -> {
			String phone = req.param("phone");
			if (!phone(phone)) {
				return StubServer.answer("400", "phone");
			}
			accounts.sendCaptcha(phone);
			return StubServer.ok(true);
		});
		// "1" verified, "2" wrong code, "3" no such user
		s.route("/userservice/access/verify/captcha", req -> {
			String phone = req.param("phone");
			if (accounts.byPhone(phone) == null) {
				return StubServer.ok("3");
			}
			if (!accounts.useCaptcha(phone, req.param("code"))) {
				return StubServer.ok("2");
			}
			verified.add(phone);
			return StubServer.ok("1");
		});
		// pkey "1" the phone exists, "2" wrong code, "3" failed; else the new uid and pkey
		s.route("/userservice/access/regist", req -> {
			String phone = req.param("phone");
			String pwd = req.param("pwd");
			if (accounts.byPhone(phone) != null) {
				return StubServer.ok(uidPkey(null, "1"));
			}
			if (!phone(phone) || pwd == null || pwd.isEmpty()) {
				return StubServer.ok(uidPkey(null, "3"));
			}
			if (!accounts.useCaptcha(phone, req.param("code"))) {
				return StubServer.ok(uidPkey(null, "2"));
			}
			Accounts.User u = accounts.register(phone, pwd);
			return u == null ? StubServer.ok(uidPkey(null, "1")) : StubServer.ok(uidPkey(u.uid, accounts.issue(u.uid)));
		});
		// pkey "1" no such user, "2" wrong password
		s.route("/userservice/access/login", req -> {
			Accounts.User u = accounts.byPhone(req.param("phone"));
			if (u == null) {
				return StubServer.ok(uidPkey(null, "1"));
			}
			if (u.pwd == null || !u.pwd.equalsIgnoreCase(req.param("pwd", ""))) {
				return StubServer.ok(uidPkey(null, "2"));
			}
			return StubServer.ok(uidPkey(u.uid, accounts.issue(u.uid)));
		});
		// a WeChat (opt 1) or Weibo (opt 2) account: the same platform id signs in the same user
		s.route("/userservice/access/oauth/login", req -> {
			String tpid = req.param("tpid");
			String opt = req.param("opt");
			if (tpid == null || tpid.isEmpty() || !("1".equals(opt) || "2".equals(opt))) {
				return StubServer.ok(uidPkey(null, null));
			}
			Accounts.User u = null;
			for (Accounts.User x : accounts.all()) {
				if (tpid.equals(x.info.get("tpid")) && opt.equals(String.valueOf(x.info.get("type")))) {
					u = x;
				}
			}
			if (u == null) {
				u = accounts.register(null, null);
				u.info.put("tpid", tpid);
				u.info.put("type", Integer.parseInt(opt));
				put(u, "name", req.param("name"));
				put(u, "purl", req.param("purl"));
			}
			return StubServer.ok(uidPkey(u.uid, accounts.issue(u.uid)));
		});
		// after a verified code for that phone, or by the phone's own signed-in user
		s.route("/userservice/access/update/password", req -> {
			String phone = req.param("phone");
			String pwd = req.param("pwd");
			Accounts.User u = accounts.byPhone(phone);
			if (u == null || pwd == null || pwd.isEmpty()) {
				return StubServer.ok(false);
			}
			if (!verified.remove(phone) && !u.uid.equals(accounts.owner(req.header("pkey")))) {
				return StubServer.ok(false);
			}
			u.pwd = pwd;
			return StubServer.ok(true);
		});
		s.route("/userservice/access/token", req -> {
			String owner = accounts.owner(req.param("uid"));
			if (owner == null) {
				return StubServer.answer("1", "no such pkey");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, owner);
			return StubServer.ok(token);
		});

		// the fields of the "user" JSON, for the user that the signed pkey belongs to
		s.route("/userservice/account/update", req -> {
			JsonObject json;
			try {
				json = JsonParser.parseString(req.param("user", "{}")).getAsJsonObject();
			} catch (Exception e) {
				return StubServer.ok(false);
			}
			Accounts.User u = who(json.has("uid") ? json.get("uid").getAsString() : null, req);
			if (u == null || !u.uid.equals(accounts.owner(req.header("pkey")))) {
				return StubServer.ok(false);
			}
			for (String f : FIELDS) {
				if (json.has(f) && !json.get(f).isJsonNull()) {
					u.info.put(f, json.get(f).getAsString());
				}
			}
			for (String f : CODES) {
				if (json.has(f) && !json.get(f).isJsonNull()) {
					try {
						u.info.put(f, Integer.parseInt(json.get(f).getAsString()));
					} catch (NumberFormatException e) {
						u.info.remove(f);
					}
				}
			}
			return StubServer.ok(true);
		});
		// the key of an upload to the avatar bucket becomes the user's photo url
		s.route("/userservice/account/update/avatar", req -> {
			Accounts.User u = who(req.param("uid"), req);
			String key = req.param("key");
			if (u == null || key == null || key.isEmpty() || !u.uid.equals(accounts.owner(req.header("pkey")))) {
				return StubServer.ok(false);
			}
			u.info.put("purl", "http://img.app.example/" + UPLOAD_BUCKET + "/" + key);
			return StubServer.ok(true);
		});

		s.route("/userservice/account/follow/list", req -> {
			Accounts.User u = who(req.param("uid"), req);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (u != null) {
				for (String fid : snapshot(accounts.follows(u.uid))) {
					Accounts.User f = accounts.byId(fid);
					if (f != null) {
						list.add(entry(f));
					}
				}
			}
			return StubServer.ok(friends(Market.page(list, req)));
		});
		// users whose name holds the keyword, the asking user left out
		s.route("/userservice/account/search", req -> {
			String kw = req.param("keyword", "").trim().toLowerCase();
			Accounts.User me = who(req.param("uid"), req);
			List<Accounts.User> found = new ArrayList<Accounts.User>();
			for (Accounts.User x : accounts.all()) {
				Object name = x.info.get("name");
				if (!kw.isEmpty() && name != null && name.toString().toLowerCase().contains(kw) && x != me) {
					found.add(x);
				}
			}
			found.sort((a, b) -> a.uid.compareTo(b.uid));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Accounts.User x : found) {
				list.add(entry(x));
			}
			return StubServer.ok(friends(Market.page(list, req)));
		});
		// type 2 names an analyst of the news area, else a user
		s.route("/userservice/account/follow/check", req -> {
			Accounts.User me = who(req.param("uid"), req);
			if ("2".equals(req.param("type"))) {
				return StubServer.ok(me != null && s.news.follows(me.uid).contains(req.param("fid")));
			}
			Accounts.User f = named(req.param("fid"));
			return StubServer.ok(me != null && f != null && accounts.follows(me.uid).contains(f.uid));
		});
		s.route("/userservice/account/follow", req -> {
			Accounts.User me = who(req.param("uid"), req);
			if ("2".equals(req.param("type"))) {
				return StubServer.ok(me != null && s.news.follow(me.uid, req.param("fid"), true));
			}
			Accounts.User f = named(req.param("fid"));
			if (me == null || f == null || me == f) {
				return StubServer.ok(false);
			}
			accounts.follows(me.uid).add(f.uid);
			return StubServer.ok(true);
		});
		s.route("/userservice/account/unfollow", req -> {
			Accounts.User me = who(req.param("uid"), req);
			if ("2".equals(req.param("type"))) {
				return StubServer.ok(me != null && s.news.follow(me.uid, req.param("fid"), false));
			}
			Accounts.User f = named(req.param("fid"));
			return StubServer.ok(me != null && f != null && accounts.follows(me.uid).remove(f.uid));
		});

		// true: the text holds a blocked word
		s.route("/portalmobile/main/check/word", req -> {
			String w = req.param("w", "");
			for (String b : blocked) {
				if (w.contains(b)) {
					return StubServer.ok(true);
				}
			}
			return StubServer.ok(false);
		});
		// an upload token for the object key asked for, valid one hour
		s.route("/portalmobile/main/qiniu/upload/token", req -> {
			String key = req.param("key");
			if (key == null || key.isEmpty()) {
				return StubServer.answer("400", "key");
			}
			String token = uploadToken(key, System.currentTimeMillis() / 1000 + 3600);
			uploadTokens.put(token, key);
			return StubServer.ok(token);
		});
		// Qiniu's form upload (the SDK posts to its zone's host): a token issued above, the key it was
		// issued for, and the file; the answer is the JSON the SDK counts as a success
		s.route("/", req -> {
			Map<String, byte[]> form = multipart(req);
			String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
			String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null;
			if (token == null || key == null || !key.equals(uploadTokens.get(token)) || !form.containsKey("file")) {
				return StubServer.json(401, Collections.singletonMap("error", "bad token"));
			}
			uploads.put(key, form.get("file"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("key", key);
			m.put("hash", Accounts.md5(new String(form.get("file"), StandardCharsets.ISO_8859_1)));
			return StubServer.json(200, m);
		});
		// the uploaded files, under the address account/update/avatar gives as purl
		s.route("/" + UPLOAD_BUCKET + "/*", req -> {
			byte[] file = uploads.get(req.path.substring(UPLOAD_BUCKET.length() + 2));
			return file == null ? StubServer.json(404, StubServer.answer("404", req.path))
					: new StubServer.Reply(200, "image/jpeg", file);
		});

		// SMS-code login (FirstLoginActivity): the code, then the phone signs in (a new phone is registered)
		s.route("/portalmobile/login/smsverify", req -> {
			String phone = req.param("phone");
			if (!phone(phone)) {
				return StubServer.ok(false);
			}
			accounts.sendCaptcha(phone);
			return StubServer.ok(true);
		});
		s.route("/portalmobile/login/verify", req -> {
			String phone = req.param("phone");
			if (!accounts.useCaptcha(phone, req.param("code"))) {
				return StubServer.answer("2", "wrong code");
			}
			Accounts.User u = accounts.byPhone(phone);
			if (u == null) {
				u = accounts.register(phone, null);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("phone", u.phone);
			m.put("uid", u.uid);
			return StubServer.ok(m);
		});
		s.route("/portalmobile/client/record", req -> {
			String uuid = req.header("uuid");
			if (uuid == null || uuid.isEmpty()) {
				return StubServer.answer("400", "uuid");
			}
			clients.put(uuid, req.headers);
			return StubServer.ok("OK");
		});
	}

	/** The made-up users others can view, follow and find (users.json). */
	private void seed() {
		JsonArray users = Seed.json("users.json").getAsJsonObject().getAsJsonArray("users");
		for (JsonElement e : users) {
			JsonObject o = e.getAsJsonObject();
			Accounts.User u = accounts.register(o.get("phone").getAsString(), Accounts.md5(o.get("pwd").getAsString()));
			if (u == null) {
				continue;
			}
			for (String f : FIELDS) {
				if (o.has(f)) {
					u.info.put(f, o.get(f).getAsString());
				}
			}
			for (String f : CODES) {
				if (o.has(f)) {
					u.info.put(f, o.get(f).getAsInt());
				}
			}
		}
		for (JsonElement e : users) {
			JsonObject o = e.getAsJsonObject();
			Accounts.User u = accounts.byPhone(o.get("phone").getAsString());
			for (JsonElement f : o.getAsJsonArray("follows")) {
				Accounts.User fu = accounts.byPhone(f.getAsString());
				if (u != null && fu != null) {
					accounts.follows(u.uid).add(fu.uid);
				}
			}
		}
	}

	/** The user named by a uid, a pkey issued to one, or (after an SMS login) a phone; with no id, the request's user. */
	Accounts.User who(String id, Req req) {
		if (id == null || id.isEmpty()) {
			id = req.user();
			if (id == null) {
				id = req.header("pkey");
			}
		}
		return named(id);
	}

	private Accounts.User named(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		String owner = accounts.owner(id);
		if (owner != null && !owner.isEmpty()) {
			id = owner;
		}
		Accounts.User u = accounts.byId(id);
		return u != null ? u : accounts.byPhone(id);
	}

	/** What account/info answers: the stored profile keys with the account's own. */
	static Map<String, Object> profile(Accounts.User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", u.uid);
		m.put("phone", u.phone);
		m.put("type", 0);
		m.putAll(u.info);
		m.remove("tpid");
		return m;
	}

	/** A user in a friend list or search answer (typ 1: a user); pkey is what opens the user's page. */
	private Map<String, Object> entry(Accounts.User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userid", u.uid);
		m.put("pkey", u.uid);
		m.put("typ", 1);
		m.put("name", u.info.get("name"));
		m.put("purl", u.info.get("purl"));
		m.put("signature", u.info.get("signature"));
		m.put("uCount", accounts.follows(u.uid).size());
		return m;
	}

	private static Map<String, Object> friends(List<Map<String, Object>> users) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("user", users);
		m.put("researcher", new ArrayList<Object>());
		return m;
	}

	private static Map<String, Object> uidPkey(String uid, String pkey) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", uid);
		m.put("pkey", pkey);
		return m;
	}

	private static void put(Accounts.User u, String key, String value) {
		if (value != null && !value.isEmpty()) {
			u.info.put(key, value);
		}
	}

	private static boolean phone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private static List<String> snapshot(Set<String> set) {
		synchronized (set) {
			return new ArrayList<String>(set);
		}
	}

	/** The parts of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(Req req) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String type = req.header("Content-Type");
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(req.raw, StandardCharsets.ISO_8859_1);
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = PART_NAME.matcher(part);
			if (head < 0 || !name.find() || name.start() > head) {
				continue;
			}
			// the content ends at the line break before the next boundary
			parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	/** accessKey:urlsafe-base64(HMAC-SHA1(secret, policy)):policy, policy = urlsafe-base64 of {scope, deadline}. */
	static String uploadToken(String key, long deadline) throws Exception {
		Map<String, Object> policy = new LinkedHashMap<String, Object>();
		policy.put("scope", UPLOAD_BUCKET + ":" + key);
		policy.put("deadline", deadline);
		Base64.Encoder b64 = Base64.getUrlEncoder();
		String encoded = b64.encodeToString(StubServer.GSON.toJson(policy).getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(UPLOAD_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String sign = b64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
		return UPLOAD_AK + ":" + sign + ":" + encoded;
	}
}
