/*
 * Login screen that signs a user in with phone and password, or through QQ or WeChat authorization
 * via ShareSDK, against the server address from UrlUtil. OnClick checks the fields and calls
 * login, whose callback reads STATUS and, on success, saves the user ID, phone and credential pair
 * to MySharedPreferences and finishes. For third-party sign-in, authorize either reuses a cached
 * platform profile or calls showUser, whose listener callbacks call otherRegister or post message
 * codes through UIHandler to handleMessage. Every failure path dismisses the loading dialog, and
 * the password path also makes the login button clickable again.
 */
package com.ys.winner.space.activity.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    @ViewInject(R.id.login_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.text_input_phone)
    private TextInputLayout mPhoneText;
    @ViewInject(R.id.text_input_psd)
    private TextInputLayout mPsdText;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;

    private EditText mEdtPhone;
    private EditText mEdtPsd;

    /**
     * Default of 11, replaced in initView by the lenPhone string resource; it only caps how many
     * characters can be typed.
     */
    private int LenPhone = 11;
    /**
     * Replaced in initView by the maxLenPassword resource and used as the password field's length
     * cap.
     */
    private int maxLenPassword = 16;
    private int minLenPassword = 6;// 不能小于6
    private AppCompatDelegate delegate;

    /**
     * Message codes posted through UIHandler and dispatched in handleMessage; each one at least
     * dismisses the loading dialog there.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is set up before any QQ or Wechat Platform is built in OnClick, and it is
        // stopped again in onDestroy.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_login);

        setTitle(null);
        // Injection must follow setContentView so the @ViewInject ids resolve against the inflated
        // layout; initView reads those fields, so it runs last.
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and fills the phone field with the stored value
        // without the phoneValidation check that initView applies.
        String phone = MySharedPreferences.getValueByKey(this, "phone");
        mEdtPhone.setText(phone);
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        super.onDestroy();
    }

    private boolean phoneValidation(String edt_phone) {
        // Requires exactly 11 digits starting with 1, for example "13812345678" matches, while
        // "2381234567" or "+8613812345678" does not.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(edt_phone);
        return m.matches();
    }

    private void initView() {
        mEdtPhone = mPhoneText.getEditText();
        mEdtPsd = mPsdText.getEditText();
        String phone = MySharedPreferences.getValueByKey(this, "phone");
        // A stored phone that fails validation is cleared from the field, and an empty or missing
        // value leaves the field untouched.
        if (phone != null && !phone.equals("")) {
            if (!phoneValidation(phone)) {
                mEdtPhone.setText("");
            } else {
                mEdtPhone.setText(phone);
            }
        }

        Resources rs = getResources();
        // The limits come from string resources, so a non-numeric resource value makes
        // Integer.valueOf throw during setup.
        LenPhone = Integer.valueOf(rs.getString(R.string.lenPhone));
        maxLenPassword = Integer.valueOf(rs.getString(R.string.maxLenPassword));
        mEdtPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(LenPhone) });
        mEdtPsd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLenPassword) });
    }

    @OnClick({ R.id.login_back, R.id.btn_login, R.id.login_to_register, R.id.login_to_forget_psd, R.id.login_wechat,
            R.id.login_qq })
    public void OnClick(View view) {
        switch (view.getId()) {
        case R.id.login_back:
            finish();
            overridePendingTransition(0, R.anim.base_slide_right_out);
            break;
        case R.id.btn_login:
            // The button is disabled before the request starts, so repeated taps cannot send
            // duplicate logins, and each early exit below enables it again.
            mBtnLogin.setClickable(false);
            showLoadingDialog();
            // Trimmed text is both checked and sent, so input made only of spaces counts as empty.
            if (mEdtPhone.getText().toString().trim().equals("")) {
                showToast("请填写手机号");
                mBtnLogin.setClickable(true);
                dismissLoadingDialog();
            } else if (mEdtPsd.getText().toString().trim().equals("")) {
                showToast("请填写密码");
                mBtnLogin.setClickable(true);
                dismissLoadingDialog();
            } else {
                login(mEdtPhone.getText().toString().trim(), mEdtPsd.getText().toString().trim());
            }
            break;
        case R.id.login_to_register:
            openActivity(RegisterActivity.class);
            break;
        case R.id.login_to_forget_psd:
            openActivity(ForgetPsdActivity.class);
            break;
        case R.id.login_qq:
            // The QQ path shows the loading dialog here; handleMessage or a failure callback
            // dismisses it later.
            showLoadingDialog();
            Platform qq = new QQ(this);
            authorize(qq);
            break;
        case R.id.login_wechat:
            Platform wechat = new Wechat(this);
            authorize(wechat);
            break;
        }
    }

    // 执行授权,获取用户信息
    private void authorize(Platform plat) {
        // With a still-valid session and a known user ID, the saved profile is sent to
        // otherRegister directly as ACTION_USER_INFOR, so a successful reply still leads to
        // MSG_AUTH_COMPLETE.
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                otherRegister(Platform.ACTION_USER_INFOR, userId, plat.getDb().getUserName(), plat.getDb().getUserIcon(), plat);
                return;
            }
        }
        // Otherwise the result arrives through onComplete, onError or onCancel on this activity,
        // and showUser asks the platform for the current user's profile.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    public boolean handleMessage(Message msg) {
        // Only MSG_AUTH_COMPLETE closes the screen, playing the same slide-out animation as the
        // back button.
        switch (msg.what) {
        case MSG_USERID_FOUND:
            dismissLoadingDialog();
            break;
        case MSG_LOGIN:
            dismissLoadingDialog();
            System.out.println("---------------");
            break;
        case MSG_AUTH_CANCEL: {
            dismissLoadingDialog();
            showToast("授权操作已取消");
            System.out.println("-------MSG_AUTH_CANCEL--------");
        }
            break;
        case MSG_AUTH_ERROR: {
            dismissLoadingDialog();
            showToast("授权操作遇到错误");
            System.out.println("-------MSG_AUTH_ERROR--------");
        }
            break;
        case MSG_AUTH_COMPLETE: {
            dismissLoadingDialog();
            showToast("授权成功，正在为您跳转");
            System.out.println("--------MSG_AUTH_COMPLETE-------");
            overridePendingTransition(0, R.anim.base_slide_right_out);
            finish();
        }
            break;
        }
        return false;
    }

    // 登陆授权成功的回调,可以获得用户信息,获取用户ID可用于第三方平台登录
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        System.out.println(hashMap);
        System.out.println("------User Name ---------" + platform.getDb().getUserName());
        System.out.println("------User ID ---------" + platform.getDb().getUserId());
        System.out.println("------User Icon ---------" + platform.getDb().getUserIcon());

        // The action is passed on unchanged, and otherRegister posts MSG_AUTH_COMPLETE only when
        // that action is ACTION_USER_INFOR.
        otherRegister(action, platform.getDb().getUserId(), platform.getDb().getUserName(), platform.getDb()
                .getUserIcon(), platform);
    }

    // 现象：权限获取异常的回调
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only a failed user-info request is handled here; clearing the account means the next
        // authorize call will not take the cached-session shortcut.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
            dismissLoadingDialog();
            platform.removeAccount();// 移除授权信息
            platform.removeAccount(true);
        }
        // The stack trace is printed for every action, handled or not.
        throwable.printStackTrace();
    }

    // 现象：权限获取取消的回调
    public void onCancel(Platform platform, int action) {
        // A cancel is handled just like an error, except that the message shown is the cancel
        // notice.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
            dismissLoadingDialog();
            platform.removeAccount();// 移除授权信息
            platform.removeAccount(true);
        }
    }

    private void otherRegister(final int action, String userID, String userName, String head, final Platform platform) {
        RequestParams params = new RequestParams();
        // Both requests go to the same URL, and the "type" value tells them apart: "094" here,
        // "003" in login.
        params.addBodyParameter("type", "094");
        // The platform user ID is sent in the telephone field and later stored under "phone", so
        // onResume will show it in the phone field.
        params.addBodyParameter("telephone", userID);
        params.addBodyParameter("name", userName);
        params.addBodyParameter("logo", head);
        Log.e(TAG, UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The value is unused, but a missing STATUS key throws and sends the
                            // flow to the login-failed branch below.
                            jsonObject.getString("STATUS");
                            String ID = jsonObject.getString("id");
                            MySharedPreferences.save(mContext, "ID", ID);
                            MySharedPreferences.save(LoginActivity.this, "phone", platform.getDb().getUserId());
                            // This stores "userId,userName" under the same key where login stores
                            // "phone,password".
                            MySharedPreferences.save(LoginActivity.this, "username_password", platform.getDb().getUserId() + "," + platform.getDb().getUserName());
                            if (action == Platform.ACTION_USER_INFOR) {
                                UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, LoginActivity.this);
                            }
                            // Authorization is cleared even after success, so the next authorize
                            // call goes through showUser again.
                            platform.removeAccount();// 移除授权信息
                            platform.removeAccount(true);// 移除授权信息
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply dismisses the dialog and shows the failure toast;
                            // the screen stays open.
                            dismissLoadingDialog();
                            showToast("登录失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dismissLoadingDialog();
                        showToast("连接网络失败，请检查网络设置");
                    }
                });
    }

    private void login(final String username, final String password) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "003");
        params.addBodyParameter("telephone", username);
        params.addBodyParameter("password", password);
        Log.e(TAG, UrlUtil.getURL());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String status = jsonObject.getString("STATUS");
                            if ("11111".equals(status)) {// 登录成功
                                // These values are unused, but each missing key throws
                                // JSONException, which sends the flow to the catch block.
                                jsonObject.getString("appUrl");
                                jsonObject.getString("appVersion");
                                // userinfo must hold id, telephone and qrcodeimg; if any is
                                // missing, the catch block runs and re-enables the button without
                                // a toast.
                                JSONObject userinfo = jsonObject.getJSONObject("userinfo");
                                String ID = userinfo.getString("id");
                                String phone = userinfo.getString("telephone");
                                String EWM = userinfo.getString("qrcodeimg");
                                showToast("登录成功");
                                // The button stays disabled on success because the screen finishes
                                // right after.
                                mBtnLogin.setClickable(false);
                                dismissLoadingDialog();
                                // The telephone returned by the server is saved, not the text that
                                // was typed.
                                MySharedPreferences.save(LoginActivity.this, "phone", phone);// 保存手机号
                                // The pair is joined with a comma, for example
                                // "13812345678,abc123".
                                MySharedPreferences.save(LoginActivity.this, "username_password", username + "," + password);
                                MySharedPreferences.save(LoginActivity.this, "ID", ID);// 保存用户ID
                                MySharedPreferences.save(mContext, "EWM", EWM);//保存二维码图片地址
                                overridePendingTransition(0, R.anim.base_slide_right_out);
                                finish();
                            } else if ("00304".equals(status)) {// 密码错误
                                showToast("密码错误");
                                dismissLoadingDialog();
                                mBtnLogin.setClickable(true);
                            } else if ("00305".equals(status)) {// 手机号码不存在
                                showToast("手机号码不存在");
                                dismissLoadingDialog();
                                mBtnLogin.setClickable(true);
                            } else {// 登录失败
                                showToast("登录失败");
                                dismissLoadingDialog();
                                mBtnLogin.setClickable(true);
                            }
                        } catch (JSONException e) {
                            // JSON errors restore the button and dialog state but show no message
                            // to the user.
                            e.printStackTrace();
                            dismissLoadingDialog();
                            mBtnLogin.setClickable(true);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure re-enables the button so the user can retry, then
                        // dismisses the dialog and shows the connection notice.
                        Log.e("loade errer", msg);
                        mBtnLogin.setClickable(true);
                        dismissLoadingDialog();
                        showToast("连接网络失败，请检查网络设置");
                    }
                });
    }
}
