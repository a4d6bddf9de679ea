// Stand-in for ShareSDK's Platform: sign-in with no outside service; showUser signs in the platform's own stand-in account.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	/** The stand-in account: user id, nickname, icon URL, then extra key/value pairs. */
	protected abstract String[] account();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	/** There is no platform client to hand the sign-in to, so the choice changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in the stand-in account and answers the listener with its user info. */
	public void showUser(String account) {
		String[] a = account();
		db.clear();
		db.put("userID", a[0]);
		db.put("nickname", a[1]);
		db.put("icon", a[2]);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", a[0]);
		res.put("nickname", a[1]);
		res.put("icon", a[2]);
		for (int i = 3; i + 1 < a.length; i += 2) {
			db.put(a[i], a[i + 1]);
			res.put(a[i], a[i + 1]);
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	/** There is no platform to post to: the share is kept as the last one and answered as done. */
	public void share(ShareParams params) {
		lastShare = params;
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("title", params.getTitle());
			res.put("text", params.getText());
			res.put("url", params.getUrl());
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}

	/** The last share handed to any platform, or null. */
	public static ShareParams lastShare;

	public static class ShareParams {
		private String title, text, url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
