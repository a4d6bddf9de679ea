/*
 * Loads the assets.config resource bundle into a static map with upper-cased keys when the class
 * loads, and answers lookups from that map. Calling init again clears the ResourceBundle cache and
 * rebuilds the map.
 */
package com.ralronia.samradar.constant;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class PropertiesUtils {


	 /**
	  * Bundle base name, resolved by ResourceBundle.getBundle from the class path.
	  */
	 static String path = "assets.config";

	private static Map<String, String> conf = null;

	public static Map<String, String> getCache() {
		return conf;
	}

	static {
		init();
	}

	/** 初始化方法 */
	public static void init() {
		ResourceBundle.clearCache();
		conf = new HashMap<String, String>();
		ResourceBundle resource = getConf(path);
		setCache(resource);
	}

	/**
	 * 获取properties文件信息
	 * 
	 * @param path
	 * @return ResourceBundle
	 */
	private static ResourceBundle getConf(String path) {
		ResourceBundle resource = null;
		try {
			resource = ResourceBundle.getBundle(path);
		} catch (MissingResourceException e) {
			e.printStackTrace();
		}
		return resource;
	}

	/** 获取key对应的值 */
	public static String getParam(String name) {

		// 缓存中的key都是大写的，所以查询前先把key转成大写
		if (name != null) {
			name = name.toUpperCase();
		}
		// A null name stays null; an absent key gives null.
		return conf.containsKey(name) ? conf.get(name) : null;
	}

	/** 将properties文件获得的信息注入到Map中 */
	private static void setCache(ResourceBundle resource) {

		Set<String> keys = resource.keySet();
		for (String key : keys) {
			try {
				// Properties bundles are read as ISO-8859-1, so turning the value back into those
				// bytes and decoding them as UTF-8 recovers UTF-8 text.
				String keyValue = new String(resource.getString(key)
						.getBytes("ISO-8859-1"), "utf-8");
				conf.put(key.toUpperCase(), keyValue);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

}
