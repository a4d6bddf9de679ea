/*
 * Runs the first step of password recovery: the user enters a mobile number, asks for an SMS code,
 * then submits that code for checking. Each button first picks a key. It uses the stored login key
 * when login info is saved, otherwise the stored not-logged-in key, and passes it to
 * Tools.setHeader before the request. If the chosen key is still "app", a key request runs first,
 * saves the returned key and resumes the send or check named by its tag. A verified code opens
 * SettingPasswordActivity; a 60-second countdown locks the send button after each valid send tap.
 */
package com.ralronia.samradar.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ralronia.samradar.R;
import com.ralronia.samradar.Tools.Tools;
import com.ralronia.samradar.constant.Constant;
import com.ralronia.samradar.constant.MyApplication;
import com.ralronia.samradar.httpUtils.LoadCacheResponseLoginouthandler;
import com.ralronia.samradar.httpUtils.LoadDatahandler;
import com.ralronia.samradar.httpUtils.RequstClient;
import com.ralronia.samradar.javaBean.RespObj;
import com.ralronia.samradar.jsonTools.JsonTools;
import com.ralronia.samradar.view.MyToast;
import com.ralronia.samradar.view.iphoneDialogBuilder;
import com.ralronia.samradar.widgets.MySearchTitle;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on both the send-code and check buttons, telling them apart by view id in
 * onClick.
 */
public class ForgetPsdActivity extends Activity implements OnClickListener {
    private MyToast myToast;
    // 显示进度对话框
    private ProgressDialog progressLoginDialog;
    /**
     * Static, but reassigned from the application context in every initView call; onRestart reads
     * it to learn whether the flow has already finished elsewhere.
     */
    private static MyApplication myApplicationData;
    private Button forgetSendCode, checkBtn;
    private EditText forgetPhone, forgetCode;
    private List<Map<String, String>> listparam;
    /**
     * A single countdown instance is reused, so each valid send tap restarts it from 60 seconds;
     * onDestroy cancels it.
     */
    private TimeCount time;
    /**
     * Number captured by the send button; the key-fetch callbacks read it when the tag is
     * SENDCODE, so it must be set before getLoginPkey or getNoLoginPkey is called.
     */
    private String number;
    /**
     * Number captured by the check button, paired with codeString; read by the verify request and
     * by the key-fetch callbacks when the tag is CHECKCODE.
     */
    private String numberString = "";
    private String key, codeString;
    /**
     * Tag values passed to the key-fetch methods so their success callback knows which request to
     * resume once a key arrives.
     */
    private final String SENDCODE = "sendCode";
    private final String CHECKCODE = "checkCode";
    /**
     * Cached copies of the two stored keys. The literal "app" means a real key has not been
     * fetched yet; each fetch callback overwrites the matching field, so later taps skip the
     * fetch.
     */
    private String disloginPkey = "";
    private String loginPkey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_forget_psd);
        // Keys are read before initView, so onClick can always compare them with "app" without a
        // null check on the first tap, provided Tools returns a non-null value.
        disloginPkey = Tools.getDisLoginPKey(ForgetPsdActivity.this);
        loginPkey = Tools.getLoginPKey(ForgetPsdActivity.this);
        initTitle();
        initView();
        // Key passed in by the launching screen; it is not used here except to be forwarded
        // unchanged to SettingPasswordActivity after a successful check.
        key = getIntent().getStringExtra("key");
        PushAgent.getInstance(ForgetPsdActivity.this).onAppStart();
    }

    /**
     * 找回密码头部信息
     */
    private void initTitle() {
        // The title bar hides its right button and uses its left area as a back action that simply
        // finishes this screen.
        MySearchTitle title = (MySearchTitle) findViewById(R.id.screen_forgetpsd_title);
        title.setShowOrHideRightBtn(false);
        title.setSingleTextTtile("找回密码");
        title.setLeftLayoutListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {
        myToast = new MyToast(this);
        myApplicationData = (MyApplication) getApplicationContext();
        listparam = new ArrayList<Map<String, String>>();
        // 60000 ms total with 1000 ms ticks, so the button label counts down roughly once a second
        // for one minute.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        forgetPhone = (EditText) findViewById(R.id.forget_et_telephone);
        forgetCode = (EditText) findViewById(R.id.forget_et_code);
        forgetSendCode = (Button) findViewById(R.id.forget_bt_sendcode);
        forgetSendCode.setOnClickListener(this);
        checkBtn = (Button) findViewById(R.id.forget_bt_check_msg);
        checkBtn.setOnClickListener(this);
        // 等待对话框初始化
        progressLoginDialog = new ProgressDialog(this);
        progressLoginDialog.setTitle(getResources().getText(
                R.string.alert_message));
        progressLoginDialog.setMessage("正在验证,请稍候!");
        progressLoginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner can only be closed by the verify request's onFinish
        // callback.
        progressLoginDialog.setCancelable(false);
    }

    // 计时器
    class TimeCount extends CountDownTimer {
        /**
         * Arguments are the total duration and the tick interval, both in milliseconds.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔
        }

        /**
         * At the end of the countdown the button label, clickability and white text colour are
         * restored so another code can be requested.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            forgetSendCode.setText("发送验证码");
            forgetSendCode.setClickable(true);
            forgetSendCode.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is switched off on every tick, which keeps the button locked for the
            // whole countdown.
            forgetSendCode.setClickable(false);
            // Integer division drops the fraction, so for example 42500 ms left shows "(42)".
            forgetSendCode.setText("重发验证码(" + millisUntilFinished / 1000 + ")");
            forgetSendCode.setTextColor(getResources().getColor(R.color.black99));
        }
    }

    /**
     * Both branches check the number the same way: exactly 11 characters and starting with "1", so
     * "13800000000" passes while "23800000000" or a 10-digit entry shows the format toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.forget_bt_sendcode:
            // Stored in the field rather than a local because getLoginPkey or getNoLoginPkey may
            // read it later from a network callback.
            number = forgetPhone.getText().toString().trim();
            if (number.length() == 11 && number.substring(0, 1).equals("1")) {
                // The countdown starts as soon as the number passes the format check, before any
                // key fetch or SMS request is made.
                time.start();// 开始计时
                // Non-empty saved login info selects the logged-in path (login key, uid-based key
                // fetch); an empty string selects the not-logged-in path.
                if (!"".equals(Tools.getLoginInfoString(this))) {
                    if (!loginPkey.equals("app")) {
                        RequestParams rp = new RequestParams();
                        rp.put("phone", number);
                        MyLoginSmsverifyAsyncTask(Constant.ACCESS_CAPTCAA, rp,
                                loginPkey);
                    } else {
                        // Logged-in fetch sends the saved login info as "uid" and uses "app" as
                        // the header; the SENDCODE tag makes its callback send the SMS request
                        // next.
                        String uid = Tools.getLoginInfoString(this);
                        RequestParams rp = new RequestParams();
                        rp.put("uid", uid);
                        getLoginPkey(Constant.ACCOUNT_PKEY, rp, "app", SENDCODE);
                    }
                } else {
                    if (!disloginPkey.equals("app")) {
                        RequestParams rp = new RequestParams();
                        rp.put("phone", number);
                        MyLoginSmsverifyAsyncTask(Constant.ACCESS_CAPTCAA, rp,
                                disloginPkey);
                    } else {
                        // The not-logged-in key fetch sends no parameters, only "app" as header.
                        getNoLoginPkey(Constant.ACCESS_RECORD, "app", SENDCODE);
                    }
                }
            } else {
                myToast.showShort("电话号码格式输入错误，请重试！");
            }
            break;
        case R.id.forget_bt_check_msg:
            // Both inputs are re-read on every tap, so the latest text is what gets verified or
            // resent after a key fetch.
            listparam.clear();
            numberString = forgetPhone.getText().toString().trim();
            codeString = forgetCode.getText().toString().trim();
            // An empty number gets its own message before the format check, which would otherwise
            // report it as an unregistered number.
            if ("".equals(numberString)) {
                myToast.showShort("请输入您的手机号码！");
            } else {
                if (numberString.length() == 11
                        && numberString.substring(0, 1).equals("1")) {
                    // The code must be exactly 4 characters after trimming; any other length is
                    // rejected locally without a request.
                    if (codeString.length() != 4) {
                        myToast.showShort("验证码输入错误，请重新输入！");
                    } else {
                        // Same key choice as for sending, with CHECKCODE as the tag so a fetched
                        // key leads to verification instead.
                        if (!"".equals(Tools.getLoginInfoString(this))) {
                            if (!loginPkey.equals("app")) {
                                RequestParams rp = new RequestParams();
                                rp.put("phone", numberString);
                                rp.put("code", codeString);
                                MyVerifyCaptchaAsyncTask(
                                        Constant.ACCESS_VERIFY_CAPTCHA, rp,
                                        loginPkey);
                            } else {
                                String uid = Tools
                                        .getLoginInfoString(ForgetPsdActivity.this);
                                RequestParams rp = new RequestParams();
                                rp.put("uid", uid);
                                getLoginPkey(Constant.ACCOUNT_PKEY, rp, "app",
                                        CHECKCODE);
                            }

                        } else {
                            if (!disloginPkey.equals("app")) {
                                RequestParams rp = new RequestParams();
                                rp.put("phone", numberString);
                                rp.put("code", codeString);
                                MyVerifyCaptchaAsyncTask(
                                        Constant.ACCESS_VERIFY_CAPTCHA, rp,
                                        disloginPkey);
                            } else {
                                getNoLoginPkey(Constant.ACCESS_RECORD, "app",
                                        CHECKCODE);
                            }
                        }
                    }
                } else {
                    // A non-empty number that fails the 11-digit, leading "1" check lands here.
                    myToast.showShort("验证不成功，请重新输入已注册的手机号验证！");
                }
            }
            break;
        }
    }

    /**
     * Sends phone and code to the verify endpoint with the given key set as header, and turns the
     * reply into navigation, a dialog or a toast. It is reached directly from onClick or from a
     * key-fetch callback once a key is known.
     */
    private void MyVerifyCaptchaAsyncTask(String url, RequestParams params,
            String defaulKey) {
        Tools.setHeader(defaulKey);
        RequstClient.get(url, params,
                new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The spinner is shown at request start and dismissed in onFinish, so it
                        // covers the whole request whether it succeeds or fails.
                        progressLoginDialog.show();
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                        // An empty body is treated the same as a failed request.
                        if (!"".equals(jsonStr)) {
                            try {
                                RespObj respObj = JsonTools.jsonStringToObject(
                                        jsonStr, RespObj.class);
                                // Only a "200" reply is read further; its message carries the
                                // result code: "1" accepted, "2" wrong number or code, "3" unknown
                                // user. Any other message value leads to no visible result.
                                if (respObj.getCode().equals("200")) {
                                    if (respObj.getMessage() != null) {
                                        String jString = respObj.getMessage()
                                                .toString();
                                        // On acceptance the verified number is passed as
                                        // "numberstring" along with the original key; this screen
                                        // stays open until onRestart finds the application flag
                                        // set.
                                        if (jString.equals("1")) {
                                            Intent intent = new Intent(
                                                    ForgetPsdActivity.this,
                                                    SettingPasswordActivity.class);
                                            intent.putExtra("numberstring",
                                                    numberString);
                                            intent.putExtra("key", key);
                                            startActivity(intent);
                                        } else if (jString.equals("2")) {
                                            // The dialog's neutral button has an empty listener,
                                            // so pressing it does nothing beyond what the dialog
                                            // builder does by default.
                                            iphoneDialogBuilder idb = new iphoneDialogBuilder(
                                                    ForgetPsdActivity.this);
                                            idb.setTitle("验证失败");
                                            idb.setMessage("手机号或者验证码输入错误,请重试!");
                                            idb.setNeutralButton(
                                                    android.R.string.yes,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                        }
                                                    });
                                            idb.show();
                                        } else if (jString.equals("3")) {
                                            iphoneDialogBuilder idb = new iphoneDialogBuilder(
                                                    ForgetPsdActivity.this);
                                            idb.setTitle("验证失败");
                                            idb.setMessage("用户不存在,请注册新用户!");
                                            idb.setNeutralButton(
                                                    android.R.string.yes,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                        }
                                                    });
                                            idb.show();
                                        }
                                    } else {
                                        // A "200" reply with a null message is reported as a wrong
                                        // number or code.
                                        myToast.showShort("手机号或者验证码输入错误,请重试!");
                                    }
                                } else {
                                    myToast.showShort("验证失败,请重试!");
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or reading the reply, such as a null
                                // code, ends here with the generic data-failure message.
                                myToast.showShort(getResources().getString(
                                        R.string.datafail));
                            }
                        } else {
                            myToast.showShort("验证失败,请重试!");
                        }
                    }

                    @Override
                    public void onFailure(String response, String e) {
                        super.onFailure(response, e);
                        // Network or server failures show the same retry message as a non-"200"
                        // reply.
                        myToast.showShort("验证失败,请重试!");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        progressLoginDialog.dismiss();
                    }
                }));

    }

    /**
     * Fetches a key for the not-logged-in flow, then resumes the request the user asked for. It is
     * only called while the stored key is still "app", and "app" is sent as the header for this
     * fetch. The tag argument (SENDCODE or CHECKCODE) picks which request follows once the key
     * arrives.
     */
    private void getNoLoginPkey(String url, String defaulKey, final String tag) {
        // The header is set to the passed value before the fetch, and the returned key replaces it
        // only when the verify or send request is issued.
        Tools.setHeader(defaulKey);
        RequstClient.get(url,
                new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                        try {
                            RespObj respObj = JsonTools.jsonStringToObject(
                                    jsonStr, RespObj.class);
                            // The key is accepted only when the reply parses, has code "200" and a
                            // non-null message; otherwise nothing follows, and parse errors are
                            // caught with no message shown.
                            if (respObj != null
                                    && respObj.getCode().equals("200")) {
                                if (respObj.getMessage() != null) {
                                    // Saved to preferences so later visits skip the fetch, and
                                    // copied to the field so further taps on this screen use it at
                                    // once.
                                    Tools.setDisLoginPKey(ForgetPsdActivity.this,
                                            respObj.getMessage().toString());
                                    disloginPkey = respObj.getMessage()
                                            .toString();
                                    // A tag matching neither constant only stores the key.
                                    if (tag.equals(SENDCODE)) {
                                        RequestParams rp = new RequestParams();
                                        rp.put("phone", number);
                                        MyLoginSmsverifyAsyncTask(
                                                Constant.ACCESS_CAPTCAA, rp,
                                                respObj.getMessage()
                                                        .toString());
                                    } else if (tag.equals(CHECKCODE)) {
                                        RequestParams rp = new RequestParams();
                                        rp.put("phone", numberString);
                                        rp.put("code", codeString);
                                        MyVerifyCaptchaAsyncTask(
                                                Constant.ACCESS_VERIFY_CAPTCHA,
                                                rp,
                                                respObj.getMessage()
                                                        .toString());
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(String response, String e) {
                        super.onFailure(response, e);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));

    }

    /**
     * Logged-in counterpart of getNoLoginPkey: sends the uid with "app" as header, stores the
     * returned key through Tools.setLoginPKey and in loginPkey, then resumes the request named by
     * the tag.
     */
    private void getLoginPkey(String url, RequestParams params,
            String defaulKey, final String tag) {
        Tools.setHeader(defaulKey);
        RequstClient.get(url, params,
                new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                        try {
                            RespObj respObj = JsonTools.jsonStringToObject(
                                    jsonStr, RespObj.class);
                            if (respObj != null
                                    && respObj.getCode().equals("200")) {
                                if (respObj.getMessage() != null) {
                                    // Same acceptance rule as the not-logged-in fetch: code "200"
                                    // with a non-null message; anything else, including a parse
                                    // exception, leaves loginPkey at "app".
                                    Tools.setLoginPKey(ForgetPsdActivity.this,
                                            respObj.getMessage().toString());
                                    loginPkey = respObj.getMessage().toString();
                                    // The fresh key is passed straight to the resumed request
                                    // rather than read back from the field or preferences.
                                    if (tag.equals(SENDCODE)) {
                                        RequestParams rp = new RequestParams();
                                        rp.put("phone", number);
                                        MyLoginSmsverifyAsyncTask(
                                                Constant.ACCESS_CAPTCAA, rp,
                                                respObj.getMessage()
                                                        .toString());
                                    } else if (tag.equals(CHECKCODE)) {
                                        RequestParams rp = new RequestParams();
                                        rp.put("phone", numberString);
                                        rp.put("code", codeString);
                                        MyVerifyCaptchaAsyncTask(
                                                Constant.ACCESS_VERIFY_CAPTCHA,
                                                rp,
                                                respObj.getMessage()
                                                        .toString());
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(String response, String e) {
                        super.onFailure(response, e);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));

    }

    /**
     * 验证短信API
     */
    private void MyLoginSmsverifyAsyncTask(String url, RequestParams params,
            String defaulKey) {
        // Sets the chosen key as header, then asks the code endpoint to send an SMS to the "phone"
        // parameter.
        Tools.setHeader(defaulKey);
        // Every callback only defers to the base handler, so this screen shows no reply of its
        // own; the running countdown is the only feedback.
        RequstClient.get(url, params,
                new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                    }

                    @Override
                    public void onFailure(String response, String e) {
                        super.onFailure(response, e);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }));

    }

    /**
     * When returning to this screen, the application flag tells whether the password has since
     * been changed; if so it is cleared and this screen closes too.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (myApplicationData.isIsdeletepassword()) {
            myApplicationData.setIsdeletepassword(false);
            finish();
        }
    }

    /**
     * Cancelling stops further ticks, which would otherwise keep updating the button after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reports the screen to the analytics agent on resume, paired with the pause call below.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cancels any visible toast so it does not stay on screen after leaving this activity.
        if (myToast != null) {
            myToast.cancel();
        }
    }
}
