/*
 * Base for the app's screens: onCreate gives each one its own HTTP client, bitmap loader, JSON
 * parser and context reference and registers it with the application object, and onDestroy
 * unregisters it. Subclasses bracket a request with showLoadingDialog and dismissLoadingDialog and
 * use the toast, navigation and login-check shortcuts.
 */
package com.ys.winner.space.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.ys.winner.space.config.MySharedPreferences;

/**
 * 所有界面的基类：网络请求、图片加载、JSON解析、加载框、提示和跳转
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected HttpUtils httpUtils;
    protected BitmapUtils bitmapUtils;
    protected Gson mGson;
    protected WSApplication mSecretaryApplication;
    /**
     * 加载框（只有一个，重复显示/关闭都安全）
     */
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate first; these fields stay null until it runs.
        mContext = this;
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(this);
        mGson = new Gson();
        // Throws ClassCastException unless the manifest's application class is WSApplication.
        mSecretaryApplication = (WSApplication) getApplication();
        // 登记到Application，退出时统一关闭
        mSecretaryApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        mSecretaryApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // Built on first use and then reused; the isShowing check keeps a repeat call from showing
        // it again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        // A dismiss before any show finds no dialog and does nothing.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // openActivity(cls) passes null, so the screen starts with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 是否已登录（保存的ID不为空）
     */
    public boolean isLogin() {
        String id = MySharedPreferences.getValueByKey(this, "ID");
        // A missing key (null) and an empty saved ID both count as logged out.
        return id != null && !"".equals(id);
    }
}
