// Stand-in for Tencent XG push's XGLocalMessage: a notification the app posts itself (title, content, custom content, target activity).
package com.tencent.android.tpush;

import org.json.JSONObject;

import java.util.HashMap;

public class XGLocalMessage {

	private String title;
	private String content;
	private String customContent;
	private String activity;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCustomContent(HashMap<String, ?> customContent) {
		this.customContent = customContent == null ? null : new JSONObject(customContent).toString();
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	String getTitle() {
		return title;
	}

	String getContent() {
		return content;
	}

	String getCustomContent() {
		return customContent;
	}

	String getActivity() {
		return activity;
	}
}
