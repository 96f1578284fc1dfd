/*
 * Settings screen: it shows a cache size label and handles four buttons, for going back, clearing
 * the cache figure, dialling the service number and opening the about page.
 */
package com.ys.winner.space.activity.center;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * 系统设置
 */
public class SystemSettingsActivity extends BaseActivity {

    private static final String TAG = "SystemSettingsActivity";
    private AppCompatDelegate delegate;
    @ViewInject(R.id.setting_cache)
    private TextView mSettingsCache;
    @ViewInject(R.id.settings_toolbar)
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(null);
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);
        //初始化

        DecimalFormat dcmFmt = new DecimalFormat("0.00");
        Random  rand = new Random();
        // nextFloat returns a value in [0, 1), so the label shows a number from 0.00 up to just
        // below 10.00.
        float cacheSize =  rand.nextFloat() * 10;
        mSettingsCache.setText(dcmFmt.format(cacheSize) + "M");
        Log.e(TAG, "" + dcmFmt.format(cacheSize));
    }

    @OnClick({R.id.settings_back, R.id.settings_wipe_cache, R.id.settings_service_phone, R.id.settings_about_us})
    public void OnClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.settings_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            //清除缓存
            case R.id.settings_wipe_cache:
                showToast("清除缓存成功");
                // Uses the same two-decimal form as the initial label.
                mSettingsCache.setText("0.00M");
                break;
            //客服电话
            case R.id.settings_service_phone:
                Uri uri = Uri.parse("tel:" + getString(R.string.phone));
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
                break;
            //关于我们
            case R.id.settings_about_us:
                openActivity(AboutUsActivity.class);
                break;
        }
    }
}
