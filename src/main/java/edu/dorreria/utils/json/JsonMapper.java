/*
 * Lazily creates one shared mapper whose single Gson instance turns JSON text into objects of the
 * requested class.
 */
package edu.dorreria.utils.json;

import com.google.gson.Gson;

/**
 * Json与对象的转换（Gson）
 */
public final class JsonMapper {

	private static JsonMapper instance;

	private final Gson gson = new Gson();

	public static JsonMapper sharedInstance() {
		if (instance == null) {
			instance = new JsonMapper();
		}
		return instance;
	}

	public <T> T json2Object(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

}
