package com.ralronia.samradar.httpUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * The server setting: when the system property samradar.server holds a base such as
 * http://127.0.0.1:18080, a request goes to that base with its own path and query, whatever host
 * it names. Unset, every URL stays as it is.
 */
public class ServerSetting {

	/** The base samradar.server names, without trailing slashes; null when unset. */
	private static String base() {
		String base = System.getProperty("samradar.server");
		if (base == null || base.length() == 0) {
			return null;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	public static String url(String url) {
		String base = base();
		if (base == null || url == null) {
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
		return base + url.substring(end);
	}

	/**
	 * The Qiniu upload manager: unset, the SDK's own, which finds its upload host in Qiniu's cloud;
	 * set, one whose only upload host is the base.
	 */
	public static UploadManager uploadManager() {
		String base = base();
		if (base == null) {
			return new UploadManager();
		}
		String host = base.substring(base.indexOf("://") + 3);
		return new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[] { host }))
				.useHttps(base.startsWith("https")).build());
	}
}
