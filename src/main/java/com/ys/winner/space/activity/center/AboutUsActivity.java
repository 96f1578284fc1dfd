/*
 * Shows the app's label and installed version name, read from the package manager at creation,
 * with a back button that closes the screen with a slide-out animation.
 */
package com.ys.winner.space.activity.center;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    private AppCompatDelegate delegate;

    @ViewInject(R.id.about_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.about_name)
    private TextView mName;
    @ViewInject(R.id.about_version)
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle(null);
        // Must follow setContentView: the @ViewInject fields are looked up in the content view, so
        // mToolbar and the text views stay null if this runs earlier.
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);

        //应用名称和版本
        mName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            // Reads versionName of this app's own package; if the checked exception is thrown, the
            // version view keeps its layout text.
            mVersion.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.about_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.about_back:
                finish();
                // Called right after finish so the closing screen slides out to the right while
                // the one beneath appears without animation.
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            default:
                break;
        }
    }
}
