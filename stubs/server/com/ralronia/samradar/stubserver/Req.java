// Part of the stand-in backend: one request as the stub server received it.
package com.ralronia.samradar.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Req {
	public final String method;
	public final String path;
	public final Map<String, String> params;
	public final Map<String, String> headers;
	public final String body;
	/** The body's bytes as they came (a multipart upload's file is binary). */
	public final byte[] raw;

	Req(String method, String path, Map<String, String> params, Map<String, String> headers, byte[] raw) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.headers = headers;
		this.raw = raw;
		this.body = new String(raw, StandardCharsets.UTF_8);
	}

	/** A query or form parameter, or null. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A request header (names are lower case), or null. */
	public String header(String name) {
		return headers.get(name.toLowerCase());
	}

	/** The user the app names: the userid header, else a uid parameter; null for a guest. */
	public String user() {
		String u = header("userid");
		if (u == null || u.isEmpty()) {
			u = param("uid");
		}
		return u == null || u.isEmpty() ? null : u;
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params;
	}
}
