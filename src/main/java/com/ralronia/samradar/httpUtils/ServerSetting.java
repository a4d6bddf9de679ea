package com.ralronia.samradar.httpUtils;

/**
 * The server setting: when the system property samradar.server holds a base such as
 * http://127.0.0.1:18080, a request goes to that base with its own path and query, whatever host
 * it names. Unset, every URL stays as it is.
 */
public class ServerSetting {

	public static String url(String url) {
		String base = System.getProperty("samradar.server");
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = start + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + url.substring(end);
	}
}
