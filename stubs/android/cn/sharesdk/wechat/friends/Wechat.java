// Stand-in for ShareSDK's WeChat platform: signs in a fixed stand-in WeChat account.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public Wechat(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "Wechat";
	}

	@Override
	protected String[] account() {
		return new String[] { "oWx0StandIn00000000000001", "微信测试用户",
				"http://img.example/avatar/wechat-standin.png", "unionid", "uWx0StandIn00000000000001" };
	}
}
