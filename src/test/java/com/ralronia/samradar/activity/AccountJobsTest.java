package com.ralronia.samradar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Robo;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.activity.login.ForgetPsdActivity;
import com.ralronia.samradar.activity.login.RegisterActivity;
import com.ralronia.samradar.activity.login.SettingPasswordActivity;
import com.ralronia.samradar.stubserver.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs J05 to J16: register, log in, passwords, profile, pages, friends, the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private final Accounts accounts = Robo.server().accounts;

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void j05_register() {
		String phone = "13800000051";
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.screen_register_phone, phone);
		a.findViewById(R.id.register_bt_sendcode).performClick();
		Robo.until(() -> accounts.captcha(phone) != null);
		String code = accounts.captcha(phone);
		type(a, R.id.screen_register_psd, "abc12345");
		type(a, R.id.screen_register_code, code.equals("0000") ? "1111" : "0000");
		a.findViewById(R.id.bt_register).performClick();
		Robo.until(() -> "验证码不匹配,请重试!".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.screen_register_code, code);
		a.findViewById(R.id.bt_register).performClick();
		Robo.until(() -> a.findViewById(R.id.screen_register_hint_layout).getVisibility() == View.VISIBLE);
		Accounts.User u = accounts.byPhone(phone);
		assertNotNull(u);
		assertEquals(Tools.getMD5Value("abc12345"), u.pwd);
		assertEquals(u.uid, Tools.getLoginInfoString(a));
		assertEquals(u.uid, accounts.owner(Tools.getLoginPKey(a)));

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.screen_register_phone, phone);
		type(again, R.id.screen_register_psd, "other123");
		type(again, R.id.screen_register_code, code);
		again.findViewById(R.id.bt_register).performClick();
		Robo.until(() -> "用户已存在,请重新注册新的用户!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Tools.getMD5Value("abc12345"), u.pwd);
	}

	@Test
	public void j08_forgottenPassword() {
		String phone = "13800000081";
		Accounts.User u = accounts.register(phone, Tools.getMD5Value("oldpass1"));
		Intent start = new Intent().putExtra("key", "LoginActivity");
		ForgetPsdActivity f = Robolectric.buildActivity(ForgetPsdActivity.class, start.setClass(RuntimeEnvironment.getApplication(), ForgetPsdActivity.class)).setup().get();
		type(f, R.id.forget_et_telephone, phone);
		f.findViewById(R.id.forget_bt_sendcode).performClick();
		Robo.until(() -> accounts.captcha(phone) != null);
		type(f, R.id.forget_et_code, accounts.captcha(phone));
		f.findViewById(R.id.forget_bt_check_msg).performClick();
		Robo.until(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("numberstring"));

		SettingPasswordActivity s = Robolectric.buildActivity(SettingPasswordActivity.class, next).setup().get();
		type(s, R.id.et_telephone, "newpass1");
		type(s, R.id.et_code, "newpass2");
		s.findViewById(R.id.bt_check_msg).performClick();
		assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(s, R.id.et_code, "newpass1");
		s.findViewById(R.id.bt_check_msg).performClick();
		Robo.until(() -> s.findViewById(R.id.succeed_setpsd_hint).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, s.findViewById(R.id.relogin).getVisibility());
		assertEquals(Tools.getMD5Value("newpass1"), u.pwd);
	}
}
