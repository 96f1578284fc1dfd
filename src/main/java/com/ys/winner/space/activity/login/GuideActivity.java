/*
 * First-launch guide screen whose single start button opens WelcomeActivity.
 */
package com.ys.winner.space.activity.login;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;

/**
 * 首次启动的引导页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Binds the @OnClick handler below; without it the start button does nothing.
        ViewUtils.inject(this);
    }

    @OnClick({R.id.guide_start})
    public void OnClick(View v) {
        switch (v.getId()) {
            //开始体验
            case R.id.guide_start:
                openActivity(WelcomeActivity.class);
                // Finishing after the start means Back from the welcome screen does not return to
                // this guide.
                finish();
                break;
            default:
                break;
        }
    }
}
