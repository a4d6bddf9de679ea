// Part of the stand-in backend: the pkeys it hands out and the accessKey check of every signed request.
package com.ralronia.samradar.stubserver;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Accounts {

	/** A user of the app: the account area keeps its profile in info (the keys account/info answers). */
	public static class User {
		public final String uid;
		public final String phone;
		public volatile String pwd;
		public final Map<String, Object> info = new ConcurrentHashMap<String, Object>();

		User(String uid, String phone, String pwd) {
			this.uid = uid;
			this.phone = phone;
			this.pwd = pwd;
		}
	}

	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final AtomicInteger nextUid = new AtomicInteger(10001);
	/** phone -> the last SMS code sent to it. */
	private final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	/** uid -> the uids that user follows, in the order followed. */
	private final Map<String, Set<String>> follows = new ConcurrentHashMap<String, Set<String>>();

	/** pkey -> the user it was issued to ("" for a guest). */
	private final Map<String, String> pkeys = new ConcurrentHashMap<String, String>();
	private final String localKey = readLocalKey();

	void register(StubServer s) {
		// guest pkey
		s.route("/userservice/access/record", req -> StubServer.ok(issue("")));
		// a user's pkey
		s.route("/userservice/account/pkey", req -> {
			String uid = req.param("uid");
			if (uid == null || uid.isEmpty()) {
				return StubServer.answer("400", "uid");
			}
			return StubServer.ok(issue(uid));
		});
	}

	/** Registers a phone with its password (the MD5 the app sends); null if the phone is taken. */
	public synchronized User register(String phone, String pwd) {
		if (byPhone(phone) != null) {
			return null;
		}
		User u = new User(String.valueOf(nextUid.getAndIncrement()), phone, pwd);
		users.put(u.uid, u);
		return u;
	}

	public User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone != null && u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	public User byId(String uid) {
		return uid == null ? null : users.get(uid);
	}

	public java.util.Collection<User> all() {
		return users.values();
	}

	/** Makes a new 4-digit code for a phone, as the SMS would carry it; it replaces the one sent before. */
	public String sendCaptcha(String phone) {
		String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
		captchas.put(phone, code);
		return code;
	}

	/** The last code sent to a phone (what its SMS shows), or null. */
	public String captcha(String phone) {
		return phone == null ? null : captchas.get(phone);
	}

	/** True when code is the last one sent to phone; a matched code is used up. */
	public boolean useCaptcha(String phone, String code) {
		return phone != null && code != null && captchas.remove(phone, code);
	}

	/** The uids a user follows, oldest first (a live set). */
	public Set<String> follows(String uid) {
		return follows.computeIfAbsent(uid, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
	}

	public String issue(String uid) {
		String pkey = UUID.randomUUID().toString().replace("-", "");
		pkeys.put(pkey, uid);
		return pkey;
	}

	/** The user a pkey was issued to, "" for a guest's, null when it was never issued. */
	public String owner(String pkey) {
		return pkey == null ? null : pkeys.get(pkey);
	}

	/** A request that sends a pkey must carry t and accessKey = MD5(localkey + "," + t + "," + pkey). */
	boolean signed(Req req) {
		String pkey = req.header("pkey");
		if (pkey == null) {
			return true;
		}
		String t = req.header("t");
		String key = req.header("accessKey");
		return t != null && key != null && localKey != null && key.equalsIgnoreCase(md5(localKey + "," + t + "," + pkey));
	}

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The localkey of the app's own settings file (assets/config.properties on the class path). */
	private static String readLocalKey() {
		try (InputStream in = Accounts.class.getResourceAsStream("/assets/config.properties")) {
			if (in == null) {
				return null;
			}
			Properties p = new Properties();
			p.load(in);
			return p.getProperty("localkey");
		} catch (Exception e) {
			return null;
		}
	}
}
