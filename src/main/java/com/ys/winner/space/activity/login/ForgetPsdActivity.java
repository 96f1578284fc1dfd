/*
 * Resets a forgotten password with two POSTs to UrlUtil.getURL(): a type 004 request asks for a
 * captcha for the entered phone, then a type 005 request submits phone, captcha and new password.
 * Each button is made unclickable while its request is in flight and clickable again on every
 * failure path; after a successful send the captcha button instead stays locked for a 60-second
 * countdown. Field length limits come from string resources and are applied as input filters, and
 * a successful reset stores the phone in preferences and closes the screen.
 */
package com.ys.winner.space.activity.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号、验证码、新密码
 */
public class ForgetPsdActivity extends BaseActivity {

    @ViewInject(R.id.forget_phone)
    private EditText mEdtPhone;
    @ViewInject(R.id.forget_captcha)
    private EditText mEdtCaptcha;
    @ViewInject(R.id.forget_psd)
    private EditText mEdtPassword;
    @ViewInject(R.id.forget_getCaptcha)
    private Button mBtnGetCaptcha;
    @ViewInject(R.id.forget_ok)
    private Button mBtnOk;
    @ViewInject(R.id.forget_toolbar)
    private Toolbar mToolbar;

    /**
     * Defaults used only until onCreate replaces them with the values from string resources.
     */
    private int minLenPassword = 6;
    private int maxLenPassword = 16;
    private int lenPhone = 11;
    private int lenCaptcha = 6;
    private static final String TAG = "ForgetPsdActivity";

    private AppCompatDelegate delegate;

    /**
     * 60000 ms in total, ticking every 1000 ms; the label shows whole seconds left, e.g. 42500 ms
     * left shows 42秒后重发.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnGetCaptcha.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Countdown over: the button is unlocked and gets its original label back.
            mBtnGetCaptcha.setClickable(true);
            mBtnGetCaptcha.setText(getString(R.string.get_captcha));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psd);
        setTitle(null);
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);

        Resources res = getResources();
        // Integer.valueOf throws NumberFormatException if any of these resources is not a plain
        // integer, so they must hold digits only.
        minLenPassword = Integer.valueOf(res.getString(R.string.minLenPassword));
        maxLenPassword = Integer.valueOf(res.getString(R.string.maxLenPassword));
        lenPhone = Integer.valueOf(res.getString(R.string.lenPhone));
        lenCaptcha = Integer.valueOf(res.getString(R.string.lenCaptcha));

        // The filters cap typed length: phone at lenPhone, captcha at lenCaptcha, password at
        // maxLenPassword; the minimum password length is checked only on submit.
        mEdtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenPhone)});
        mEdtCaptcha.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenCaptcha)});
        mEdtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenPassword)});
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching the button after the
        // activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.forget_back, R.id.forget_getCaptcha, R.id.forget_ok})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.forget_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.forget_getCaptcha:
                // Only emptiness of the phone is checked here; its format is validated only on the
                // reset submit.
                if (mEdtPhone.getText().toString().trim().equals("")) {
                    showToast("请输入手机号");
                } else {
                    // Locked before the request so repeated taps cannot send several captcha
                    // requests; the callbacks decide when it unlocks.
                    mBtnGetCaptcha.setClickable(false);
                    showLoadingDialog();
                    getCaptcha();
                }
                break;
            case R.id.forget_ok:
                // Locked first, then unlocked on each validation failure below, so only the branch
                // that sends the request leaves it locked.
                mBtnOk.setClickable(false);
                String phone = mEdtPhone.getText().toString().trim();
                if ("".equals(phone)
                        || "".equals(mEdtPassword.getText().toString().trim())
                        || "".equals(mEdtCaptcha.getText().toString().trim())) {
                    showToast("请填写必填项信息");
                    mBtnOk.setClickable(true);
                } else if (!phoneValidation(phone)) {
                    showToast("手机号格式不正确");
                    mBtnOk.setClickable(true);
                } else if (mEdtPassword.getText().toString().trim().length() < minLenPassword) {
                    showToast("密码长度不能小于" + minLenPassword);
                    mBtnOk.setClickable(true);
                } else if (mEdtCaptcha.getText().toString().trim().length() < lenCaptcha) {
                    showToast("验证码必须是" + lenCaptcha + "位");
                    mBtnOk.setClickable(true);
                } else {
                    showLoadingDialog();
                    resetPassword();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码（004）
     */
    private void getCaptcha() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "004");
        params.addBodyParameter("telephone", mEdtPhone.getText().toString().trim());
        Log.e(TAG, UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // Status 11111 is the success branch: the countdown starts and the button
                    // stays locked until onFinish.
                    if ("11111".equals(STATUS)) {
                        showToast("发送验证码成功");
                        dismissLoadingDialog();
                        timer.start();
                        mBtnGetCaptcha.setClickable(false);
                    } else if ("00402".equals(STATUS)) {
                        showToast("该手机号未注册");
                        dismissLoadingDialog();
                        mBtnGetCaptcha.setClickable(true);
                    } else {
                        showToast("发送验证码失败");
                        dismissLoadingDialog();
                        mBtnGetCaptcha.setClickable(true);
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks STATUS; handled like a failed
                    // send.
                    e.printStackTrace();
                    showToast("解析错误");
                    dismissLoadingDialog();
                    mBtnGetCaptcha.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                mBtnGetCaptcha.setClickable(true);
                dismissLoadingDialog();
                showToast("连接网络失败，请检查网络设置");
            }
        });
    }

    /**
     * 重置密码（005）
     */
    private void resetPassword() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "005");
        params.addBodyParameter("telephone", mEdtPhone.getText().toString().trim());
        params.addBodyParameter("random", mEdtCaptcha.getText().toString().trim());
        // Trimmed values are sent, the same text that passed validation.
        params.addBodyParameter("password", mEdtPassword.getText().toString().trim());
        Log.e(TAG, UrlUtil.getURL());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // On success the phone is saved under the phone key, which CpDetailsActivity
                    // reads for its requests, then the screen closes.
                    if ("11111".equals(STATUS)) {
                        showToast("密码重置成功，请重新登录");
                        dismissLoadingDialog();
                        MySharedPreferences.save(mContext, "phone", mEdtPhone.getText().toString().trim());
                        finish();
                        overridePendingTransition(0, R.anim.base_slide_right_out);
                    } else if ("00502".equals(STATUS)) {
                        // For status 00502 the inputs stay as typed and only the submit button is
                        // unlocked.
                        showToast("验证码不正确");
                        dismissLoadingDialog();
                        mBtnOk.setClickable(true);
                    } else {
                        showToast("密码重置失败");
                        dismissLoadingDialog();
                        mBtnOk.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("JSON解析错误");
                    dismissLoadingDialog();
                    mBtnOk.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                dismissLoadingDialog();
                mBtnOk.setClickable(true);
                showToast("连接网络失败，请检查网络设置");
            }
        });
    }

    private boolean phoneValidation(String phone) {
        // Matches exactly 11 digits starting with 1: 12345678901 passes, 2345678901 (10 digits)
        // and 22345678901 fail. The pattern is compiled anew on each call.
        Pattern p = Pattern.compile("^1\\d{10}$");//定义正则表达式，判断手机号码
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
