/*
 * Drives the phone-number sign-up screen. The user requests an SMS captcha, then enters a phone,
 * password, captcha and an optional referrer phone, and submits. OnClick validates input locally.
 * getCaptcha and register each POST to the same UrlUtil URL, told apart by the "type" body field,
 * and branch on the STATUS string in the JSON reply. Each button is disabled while its request is
 * in flight and re-enabled by the callbacks, and the CountDownTimer keeps the captcha button
 * locked for 60 seconds after a captcha is sent.
 */
package com.ys.winner.space.activity.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RegisterActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, and the EditText fields below are taken from these
     * layouts in initView, so none of them can be used before both steps have run.
     */
    @ViewInject(R.id.input_phone)
    private TextInputLayout mPhoneInput;
    @ViewInject(R.id.input_psd)
    private TextInputLayout mPsdInput;
    @ViewInject(R.id.input_captcha)
    private TextInputLayout mCaptchaInput;
    @ViewInject(R.id.recommend_phone)
    private TextInputLayout mReInput;
    @ViewInject(R.id.btn_register)
    private Button mBtnRegister;
    @ViewInject(R.id.register_getCaptcha)
    private Button mBtnGetCaptcha;
    @ViewInject(R.id.register_toolbar)
    private Toolbar mToolbar;

    private EditText mEdtPhone;
    private EditText mEdtCaptcha;
    private EditText mEdtPassword;
    private EditText mEdtRecommend;

    @ViewInject(R.id.register_cb)
    private CheckBox mPsdCheckBox;


    private int minLenUserName = 2;
    private int maxLenUserName = 30;
    /**
     * Defaults only: initView replaces the password, phone and captcha lengths with integers
     * parsed from string resources.
     */
    private int minLenPassword = 6;
    private int maxLenPassword = 16;
    private int lenPhone = 11;
    private int lenCaptcha = 6;
    private static final String TAG = "RegisterActivity";

    private AppCompatDelegate delegate;

    /**
     * Runs 60 s with 1 s ticks. It is started only after the server confirms a captcha was sent,
     * and on that path its onFinish is what makes the captcha button clickable again.
     */
    private CountDownTimer timer = new CountDownTimer(60000,1000){
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left by integer division, e.g. 42700 ms left displays 42 before
            // the resend label.
            mBtnGetCaptcha.setText(millisUntilFinished/1000+"秒后重发");
        }

        @Override
        public void onFinish() {
            mBtnGetCaptcha.setClickable(true);
            mBtnGetCaptcha.setText(getString(R.string.get_captcha));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(null);
        // Must follow setContentView so the annotated views exist, and must precede initView,
        // which reads the injected fields.
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not keep writing to the button of a destroyed
        // screen.
        timer.cancel();
        super.onDestroy();
    }

    private void initView() {
        mEdtPhone = mPhoneInput.getEditText();
        mEdtCaptcha = mCaptchaInput.getEditText();
        mEdtPassword = mPsdInput.getEditText();
        mEdtRecommend = mReInput.getEditText();

        Resources res = getResources();
        // Integer.valueOf throws NumberFormatException if any of these resources is not a plain
        // integer, which would fail screen creation.
        minLenPassword = Integer.valueOf(res.getString(R.string.minLenPassword));
        maxLenPassword = Integer.valueOf(res.getString(R.string.maxLenPassword));
        lenPhone = Integer.valueOf(res.getString(R.string.lenPhone));
        lenCaptcha = Integer.valueOf(res.getString(R.string.lenCaptcha));

        // The filters cap typing at the maximum, so the checks in OnClick only need to reject
        // input that is too short; the referrer field shares the phone length.
        mEdtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenPassword)});
        mEdtPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenPhone)});
        mEdtRecommend.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenPhone)});
        mEdtCaptcha.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lenCaptcha)});

        mPsdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //显示密码
                    mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    mEdtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @OnClick({R.id.register_back, R.id.btn_register, R.id.register_getCaptcha})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.register_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.btn_register:
                // Disabled up front to block a double submit. Every branch that stops before
                // sending re-enables it, while the sending path leaves it disabled until
                // register's callback decides.
                mBtnRegister.setClickable(false);

                // The referrer field is the only optional input and is not checked here.
                if ("".equals(mEdtPhone.getText().toString().trim())
                        || "".equals(mEdtPassword.getText().toString().trim())
                        || "".equals(mEdtCaptcha.getText().toString().trim())) {
                    showToast("请填写必填项信息");
                    mBtnRegister.setClickable(true);
                    break;
                }

                if (!phoneValidation(mEdtPhone.getText().toString().trim())) {
                    showToast("手机号格式不正确");
                    mBtnRegister.setClickable(true);
                    break;
                }

                // The ok flag lets only the first failing check show a toast and keeps the request
                // from being sent.
                boolean ok = true;
                String phone = mEdtPhone.getText().toString().trim();

                if (phone.length() < lenPhone) {
                    ok = false;
                    showToast("手机号必须是" + lenPhone + "位");
                    mBtnRegister.setClickable(true);
                }

                if (ok && mEdtPassword.getText().toString().trim().length() < minLenPassword) {
                    ok = false;
                    showToast("密码长度不能小于" + minLenPassword);
                    mBtnRegister.setClickable(true);
                }

                if (ok && mEdtCaptcha.getText().toString().trim().length() < lenCaptcha) {
                    ok = false;
                    showToast("验证码必须是" + lenCaptcha + "位");
                    mBtnRegister.setClickable(true);
                }

                if (ok) {
                    // The loading dialog is dismissed by register's callbacks, not here.
                    showLoadingDialog();
                    register();
                }


                break;
            case R.id.register_getCaptcha:

                // Only emptiness is checked before requesting a captcha; the format check runs
                // only on submit.
                if(mEdtPhone.getText().toString().trim().equals("")){
                    showToast("请输入手机号");
                } else {
                    // Stays locked until the callback either starts the countdown or re-enables it
                    // after an error.
                    mBtnGetCaptcha.setClickable(false);
                    showLoadingDialog();
                    getCaptcha();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends type 002 with the same trimmed values OnClick validated; the referrer is sent even
     * when empty.
     */
    private void register() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "002");
        params.addBodyParameter("telephone", mEdtPhone.getText().toString().trim());
        params.addBodyParameter("random", mEdtCaptcha.getText().toString().trim());
        params.addBodyParameter("Password", mEdtPassword.getText().toString().trim());
        params.addBodyParameter("groom", mEdtRecommend.getText().toString().trim());
        Log.e(TAG, UrlUtil.getURL());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e(TAG, stringResponseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // On success the phone is stored under the "phone" key and the screen closes
                    // with the submit button still disabled.
                    if ("11111".equals(STATUS)) {
                        showToast("注册成功");
                        dismissLoadingDialog();
                        MySharedPreferences.save(mContext, "phone", mEdtPhone.getText().toString().trim());

                        finish();
                        overridePendingTransition(0, R.anim.base_slide_right_out);
                    } else if("00202".equals(STATUS)){
                        showToast("该手机号已被注册");
                        dismissLoadingDialog();
                        mBtnRegister.setClickable(true);
                    }else if("002031".equals(STATUS)){
                        showToast("验证码超时，请重新获取验证码");
                        dismissLoadingDialog();
                        mBtnRegister.setClickable(true);
                    }else if("002030".equals(STATUS)){
                        showToast("验证码不正确");
                        dismissLoadingDialog();
                        mBtnRegister.setClickable(true);
                    }else if("11110".equals(STATUS)){
                        showToast("注册失败");
                        dismissLoadingDialog();
                        mBtnRegister.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("JOSN解析错误");
                    dismissLoadingDialog();
                    mBtnRegister.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failure: there is no status to inspect, so the dialog is closed
                // and submit re-enabled.
                Log.e("loade errer", s);
                dismissLoadingDialog();
                mBtnRegister.setClickable(true);
                showToast("连接网络失败，请检查网络设置");
            }
        });
    }

    /**
     * Requests a captcha for the typed phone with type 001; the reply's STATUS decides whether the
     * countdown starts.
     */
    private void getCaptcha() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "001");
        params.addBodyParameter("telephone", mEdtPhone.getText().toString().trim());
        Log.e(TAG, UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {
                        showToast("发送验证码成功");
                        dismissLoadingDialog();
                        // From here the countdown owns the button, which stays unclickable until
                        // onFinish 60 s later.
                        timer.start();
                        mBtnGetCaptcha.setClickable(false);

                    } else if("00102".equals(STATUS)){
                        showToast("该手机号已被注册");
                        dismissLoadingDialog();
                        mBtnGetCaptcha.setClickable(true);

                    }else if("00101".equals(STATUS)){
                        showToast("发送验证码失败");
                        dismissLoadingDialog();
                        mBtnGetCaptcha.setClickable(true);

                    }
                } catch (JSONException e) {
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
     * Matches a 1 followed by exactly ten digits, 11 characters in all. For example "13812345678"
     * passes, while "23812345678" and the ten-character "1381234567" fail. The pattern is compiled
     * on each call.
     */
    private boolean phoneValidation(String phone) {
        Pattern p = Pattern.compile("^1\\d{10}$");//定义正则表达式，判断手机号码
        Matcher m = p.matcher(phone);
        return m.matches();
    }
}
