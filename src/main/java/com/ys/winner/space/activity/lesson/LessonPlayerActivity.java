/*
 * Plays one video lesson: onCreate reads the vid and title extras from the Intent, the video SDK
 * client turns the vid into a playable path, and a VideoView with standard media controls starts
 * playing it at once; onDestroy stops playback.
 */
package com.ys.winner.space.activity.lesson;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;

/**
 * 视频课程播放
 */
public class LessonPlayerActivity extends BaseActivity {
    private AppCompatDelegate delegate;

    @ViewInject(R.id.player_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.player_title)
    private TextView mTitle;
    @ViewInject(R.id.player_video)
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_player);
        setTitle(null);
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);

        // getExtras returns null when the Intent carries no extras, so callers must pass a bundle
        // with vid and title.
        Bundle bundle = getIntent().getExtras();
        String vid = bundle.getString("vid");
        mTitle.setText(bundle.getString("title"));
        // 视频SDK把vid换成可播放的地址
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(PolyvSDKClient.getInstance().getVideoPath(vid));
        // start may be called before preparation finishes; VideoView begins playing once the
        // source is prepared.
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback stops and releases the VideoView's media player so it does not keep playing
        // after the screen is gone.
        mVideoView.stopPlayback();
    }

    @OnClick({R.id.player_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.player_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            default:
                break;
        }
    }
}
