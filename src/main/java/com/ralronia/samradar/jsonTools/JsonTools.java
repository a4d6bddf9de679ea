package com.ralronia.samradar.jsonTools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * JSON to objects and back, on gson. A text that does not parse gives null.
 */
public class JsonTools {

	private static final Gson gson = new Gson();

	public static <T> T jsonStringToObject(String jsonString, Class<T> cls) {
		try {
			return gson.fromJson(jsonString, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String objectToJsonString(Object object) {
		return gson.toJson(object);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> jsonStringToList(String jsonString, Class<T> cls) {
		try {
			return (List<T>) gson.fromJson(jsonString, TypeToken.getParameterized(List.class, cls).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * An object whose values are lists: {"key": [ ... ], ...}. The keys keep their order.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Map<String, List<T>> jsonStringToMap(String jsonString, Class<T> cls) {
		try {
			return (Map<String, List<T>>) gson.fromJson(jsonString, TypeToken.getParameterized(Map.class,
					String.class, TypeToken.getParameterized(List.class, cls).getType()).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * The keys keep the order they have in the text.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Map<String, T> jsonStringToMapObject(String jsonString, Class<T> cls) {
		try {
			return (Map<String, T>) gson.fromJson(jsonString,
					TypeToken.getParameterized(Map.class, String.class, cls).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
