// Stand-in for ShareSDK's Sina Weibo platform: signs in a fixed stand-in Weibo account.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "SinaWeibo";
	}

	@Override
	protected String[] account() {
		return new String[] { "5000000001", "微博测试用户", "http://img.example/avatar/weibo-standin.png" };
	}
}
