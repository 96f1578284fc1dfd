/*
 * Routes app launch. A missing "isFirstIn" preference marks the first run: the key is then stored,
 * the guide screen opens, and the device ID plus model and OS version are reported to the server.
 * On later runs the welcome screen opens. Either way the splash finishes at once.
 */
package com.ys.winner.space.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;

/**
 * 程序入口
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加手机信息的反馈
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String phoneId = TelephonyMgr.getDeviceId();
        String phone = "机型:" + Build.MODEL + "系统版本:"
                + Build.VERSION.RELEASE;

        // Only presence matters: any non-null stored value, here "false", means this is not the
        // first launch.
        String firstIn = MySharedPreferences.getValueByKey(this, "isFirstIn");
        if (firstIn != null) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
        } else {
            MySharedPreferences.save(this, "isFirstIn", "false");
            startActivity(new Intent(this, GuideActivity.class));
            statistics(phoneId, phone);
        }
        // Finishing right after startActivity keeps the splash out of the back stack.
        finish();

    }

    /***
     * 统计用户首次开启APP
     *
     * @param phoneId 手机唯一码
     * @param phone   手机机型
     */
    private void statistics(String phoneId, String phone) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "085");
        params.addBodyParameter("phone_tag", phoneId);
        params.addBodyParameter("phone_model", phone);
        Log.e(phoneId, phoneId + phone + UrlUtil.getURL());
        // The reply is only logged and failures are ignored, so launch never waits on this
        // request.
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("statistics", responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
