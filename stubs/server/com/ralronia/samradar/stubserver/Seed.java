// Part of the stand-in backend: reads its made-up seed data (stubs/server/data, on the class path under /stubdata).
package com.ralronia.samradar.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class Seed {

	public static JsonElement json(String name) {
		try (InputStream in = open(name)) {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	public static <T> T read(String name, Type type) {
		return StubServer.GSON.fromJson(json(name), type);
	}

	public static byte[] bytes(String name) {
		try (InputStream in = open(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	private static InputStream open(String name) {
		InputStream in = Seed.class.getResourceAsStream("/stubdata/" + name);
		if (in == null) {
			throw new IllegalStateException("no seed file " + name);
		}
		return in;
	}
}
