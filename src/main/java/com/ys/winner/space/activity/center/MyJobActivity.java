/*
 * Hub screen for one category, which offers an "applied" entry and a "collected" entry. The "TAG"
 * extra sets the title, the labels and the apply icon for lessons or internships; for any other
 * value the texts set by the layout stay. Either entry opens MyApplyPostActivity, which receives
 * the same category in "TAG" and "AC" set to "1" for applied or "0" for collected.
 */
package com.ys.winner.space.activity.center;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;

/**
 * 我的职位
 */
public class MyJobActivity extends BaseActivity{
    //岗位
    private static final String POSTS = "2";
    //课程
    private static final String LESSON = "1";
    //实习
    private static final String INTERNSHIP = "3";
    private AppCompatDelegate delegate;
    //我报名的
    @ViewInject(R.id.apply_text)
    private TextView mApply;
    //我收藏的
    @ViewInject(R.id.collect_text)
    private TextView mCollect;
    //标题
    @ViewInject(R.id.job_tb_title)
    private TextView mTitle;
    //图标
    @ViewInject(R.id.apply_img)
    private ImageView mApplyImg;
    @ViewInject(R.id.collect_img)
    private ImageView mCollectImg;
    @ViewInject(R.id.my_job_toolbar)
    private Toolbar mToolbar;
    /**
     * Holds the category from the extras, not a log tag; it is null when the activity starts
     * without extras, and clicks then fall back to POSTS.
     */
    private String TAG = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myjob);
        setTitle(null);
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);
        //接收传递过来的值
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            TAG = bundle.getString("TAG");

            // Only the lesson and internship cases change the views; the collect icon is not
            // changed in any branch.
            if (LESSON.equals(TAG)) {
                mTitle.setText(getString(R.string.lef_my_lesson));
                mApplyImg.setImageResource(R.drawable.apply_lesson);
                mApply.setText(R.string.apply_lesson);
                mCollect.setText(R.string.collect_lesson);
            } else if (INTERNSHIP.equals(TAG)) {
                mApplyImg.setImageResource(R.drawable.apply_sx);
                mTitle.setText(getString(R.string.lef_my_internship));
                mApply.setText(R.string.apply_internship);
                mCollect.setText(R.string.collect_internship);
            }
        }
    }

    /**
     * The xUtils annotation binds clicks on these three views to this method once ViewUtils.inject
     * has run in onCreate.
     */
    @OnClick({R.id.job_tb_back, R.id.job_apply_posts, R.id.job_collect_posts})
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.job_tb_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            // AC "1" is the value MyApplyPostActivity compares with APPLY, so the applied list for
            // the category loads; an unknown or null TAG sends "2".
            case R.id.job_apply_posts:
                if (LESSON.equals(TAG)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", LESSON);
                    bundle.putString("AC", "1");
                    openActivity(MyApplyPostActivity.class, bundle);
                } else if (INTERNSHIP.equals(TAG)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", INTERNSHIP);
                    bundle.putString("AC", "1");
                    openActivity(MyApplyPostActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", POSTS);
                    bundle.putString("AC", "1");
                    openActivity(MyApplyPostActivity.class, bundle);
                }
                break;
            // AC "0" is not "1", so MyApplyPostActivity takes its collected branch for the same
            // category.
            case R.id.job_collect_posts:
                if (LESSON.equals(TAG)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", LESSON);
                    bundle.putString("AC", "0");
                    openActivity(MyApplyPostActivity.class, bundle);
                } else if (INTERNSHIP.equals(TAG)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", INTERNSHIP);
                    bundle.putString("AC", "0");
                    openActivity(MyApplyPostActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", POSTS);
                    bundle.putString("AC", "0");
                    openActivity(MyApplyPostActivity.class, bundle);
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
