/*
 * Shows the welcome screen while attempting automatic login with stored credentials, then opens
 * the main screen about three seconds after launch. The login callback writes loginResult. A
 * Handler loop polls it every 200 ms and adds each scheduled delay to interval. toOpenMain uses
 * that total to wait out the rest of the 3000 ms. A reply whose appVersion exceeds the installed
 * version code sets loginResult to 0, which shows an update prompt instead.
 */
package com.ys.winner.space.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseScActivity;
import com.ys.winner.space.activity.main.MainActivity;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseScActivity {

    private Handler mHandler;

    // 判断登录返回码，返回1说明登录成功，返回-1说明登录失败，
    // 返回0说明有新版更新
    private Integer loginResult;

    private String id = null;

    private int appVersion;
    private String appUrl;

    private final int interval1 = 50; // 检查登录及版本信息间隔
    private final int interval2 = 200; // 检查是否已经获得返回结果间隔
    private final int interval3 = 3000; // 闪屏到主页总耗时
    /**
     * Sum of the delays scheduled so far, in ms, not wall-clock time; network time is counted only
     * through the 200 ms poll steps.
     */
    private Long interval;

    public WelcomeActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        appVersion = Utils.getVersionCode(this);
        Log.e("--", Utils.getVersionCode(this) + "");

        loginResult = null;
        interval = 0l;
        autoTask(); // 执行自动任务
    }

    /**
     * 自动任务：自动登录，检查版本信息
     */
    private void autoTask() {
        // autoLogin may set loginResult to -1 at once when nothing is stored; either way the first
        // check happens 200 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin();
                waitLoginResult();
            }
        }, interval1);

        // Counted immediately, so interval is 50 before the first poll runs.
        interval += interval1;
    }

    /**
     * 等待登录结果
     */
    private void waitLoginResult() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each unresolved poll adds 200 and reschedules itself; the loop ends only when
                // loginResult is set or onDestroy clears the Handler.
                if (loginResult == null) {
                    interval += interval2;
                    waitLoginResult();
                } else if (loginResult == -1) {
                    toOpenMain();
                } else if (loginResult == 1) {
                    // 获取用户信息成功
                    toOpenMain();
                } else if (loginResult == 0) {
                    // 提示有新版更新
                    new AlertDialog.Builder(mContext)
                            .setTitle("有新版本更新！马上更新？")
                            .setCancelable(false)
                            .setNeutralButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // 更新
                                            downLoadByBrowser(appUrl);

                                            // Exits through the application object after opening
                                            // the download URL, so the main screen is not opened
                                            // on this path.
                                            mSecretaryApplication.exit();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // Declining continues to the main screen under the
                                            // usual delay rule.
                                            toOpenMain();
                                            dialog.cancel();
                                        }
                                    }).show();
                }
            }
        }, interval2);
    }

    /**
     * 判断自动任务是否执行完毕，执行完毕后等待interval3再打开Main
     */
    private void toOpenMain() {
        // Example: a result found on the first poll leaves interval at 50, so 2950 > 200 and main
        // opens 2950 ms later. After 14 empty polls interval is 2850, the remaining 150 is not
        // above 200, and main opens at once.
        if (interval3 - interval > interval2) { // 自动任务尚未执行完毕，再等待一段时间
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMain();
                }
            }, (int) (interval3 - interval));
        } else { // 不需要再等待interval3
            openMain();
        }
    }

    /**
     * 打开主页
     */
    private void openMain() {
        openActivity(MainActivity.class);
        finish();
    }

    /**
     * 如果已经有登录密码信息，就执行自动登录；否则loginResult=-1
     */
    private void autoLogin() {
        String username_password = MySharedPreferences.getValueByKey(this, "username_password");
        if (username_password != null && !username_password.equals("")) {  // 已经保存登录信息
            // Stored as "username,password"; the limit of 2 splits only at the first comma, so a
            // password containing commas stays whole.
            String[] strs = username_password.split(",", 2);
            login(strs[0], strs[1]);
        } else {
            loginResult = -1;
        }
    }


    private void login(final String username, final String password) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "003");
        params.addBodyParameter("telephone", username);
        params.addBodyParameter("password", password);

        Log.e("url", UrlUtil.getURL());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {

                Log.e("WelcomeActivity", stringResponseInfo.result);
                String STATUS = null;
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    String appUrlStr;
                    String appVersionStr;
                    // STATUS, appUrl and appVersion are all read before the status check, so a
                    // reply missing any of them goes to the catch and counts as a failed login.
                    STATUS = jsonObject.getString("STATUS");
                    appUrlStr = jsonObject.getString("appUrl");
                    appVersionStr = jsonObject.getString("appVersion");
                    if ("11111".equals(STATUS)) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("userinfo");
                        String ID = jsonObject1.getString("id");
                        String telephone = jsonObject1.getString("telephone");
                        String qrcodeimg = jsonObject1.getString("qrcodeimg");
                        MySharedPreferences.save(mContext, "phone", telephone);
                        MySharedPreferences.save(mContext, "username_password", username + "," + password);
                        MySharedPreferences.save(mContext, "ID", ID);
                        MySharedPreferences.save(mContext, "EWM", qrcodeimg);
                        loginResult = 1;
                    } else {
                        // Any other status clears the stored ID, phone and credentials, so the
                        // next launch skips auto-login.
                        loginResult = -1;
                        MySharedPreferences.remove(mContext, "ID");
                        MySharedPreferences.remove(mContext, "phone");
                        MySharedPreferences.remove(mContext, "username_password");
                    }

                    if (appVersionStr != null && appUrlStr != null) {
                        try {
                            int temp = Integer.valueOf(appVersionStr);
                            // Runs after the login branch, so a newer version overrides 1 or -1
                            // with 0 and the prompt wins; credentials saved on success stay saved.
                            // A non-numeric appVersion is caught and leaves the result as set.
                            if (temp > appVersion) {
                                appUrl = appUrlStr.trim();
                                loginResult = 0;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loginResult = -1;
                    MySharedPreferences.remove(mContext, "ID");
                    MySharedPreferences.remove(mContext, "phone");
                    MySharedPreferences.remove(mContext, "username_password");
                }
                // Final guard so the poll loop never waits on a null result: if nothing set it,
                // STATUS decides.
                if (loginResult == null) {
                    if ("11111".equals(STATUS)) {
                        loginResult = 1;
                    } else {
                        loginResult = -1;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                // A failed request ends polling as a login failure without clearing stored
                // credentials.
                loginResult = -1;
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Drops every pending poll and delayed openMain so none runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hands the URL to an app that handles ACTION_VIEW for it.
     */
    protected void downLoadByBrowser(String httpUrl) {
        Uri uri = Uri.parse(httpUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

}
