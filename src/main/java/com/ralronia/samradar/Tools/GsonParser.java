package com.ralronia.samradar.Tools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Reads a JSON text into a bean or a list of beans.
 */
public class GsonParser {

	private static final Gson gson = new Gson();

	public static <T> T getJsonToBean(String jsonString, Class<T> cls) {
		return gson.fromJson(jsonString, cls);
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getJsonToList(String jsonString, Class<T> cls) {
		return (List<T>) gson.fromJson(jsonString, TypeToken.getParameterized(List.class, cls).getType());
	}
}
