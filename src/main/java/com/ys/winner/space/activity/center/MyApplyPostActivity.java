/*
 * Shows the list of lessons, internships or job posts the user has applied for or collected,
 * chosen by the "TAG" and "AC" extras read in onCreate. That pair picks both the title and a
 * request type code, and getDates posts the code with the stored phone number, then parses the
 * "free" array of the reply into JobBean rows. The fields tag, AC and mPostDates are shared by
 * onCreate, the pull-to-refresh listener, the row renderer and the row click handler, so each of
 * them branches the same way. A pull to refresh repeats the same request and replaces the list in
 * place.
 */
package com.ys.winner.space.activity.center;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.activity.lesson.LessonDetailsActivity;
import com.ys.winner.space.activity.main.JobDetailsActivity;
import com.ys.winner.space.adapter.CommonAdapter;
import com.ys.winner.space.adapter.ViewHolder;
import com.ys.winner.space.bean.JobBean;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.views.SlidingFinishLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我报过职位页面
 *
 */
public class MyApplyPostActivity extends BaseActivity {
    private static final String TAG = "MyApplyPostActivity";
    //职位
    private static final String POSTS = "2";
    //课程
    private static final String LESSON = "1";
    //实习
    private static final String INTERNSHIP = "3";
    /**
     * Compared against AC: "1" selects the applied list, and any other value, null included, falls
     * through to the collected list.
     */
    private static final String APPLY = "1";
    private static final String COLLECT = "0";
    private AppCompatDelegate delegate;
    @ViewInject(R.id.apply_post_list)
    private ListView mListView;
    @ViewInject(R.id.apply_post_title)
    private TextView mTvTitle;
    @ViewInject(R.id.apply_post_back)
    private ImageButton mBtnBack;
    @ViewInject(R.id.apply_post)
    private SlidingFinishLayout mSFinishLayout;
    @ViewInject(R.id.emptylayout)
    private LinearLayout mEmptyLayout;
    //刷新
    @ViewInject(R.id.apply_post_RefreshLayout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list for the adapter and the click handler; it is cleared and refilled rather than
     * replaced, so a row position always indexes the same item that was drawn.
     */
    private List<JobBean> mPostDates = new ArrayList<>();

    @ViewInject(R.id.apply_post_toolbar)
    private Toolbar mToolbar;
    private CommonAdapter<JobBean> mCommonAdapter;
    //接收传递过来的AC值
    private String AC = null;
    /**
     * Category read from the "TAG" extra: LESSON, INTERNSHIP, or anything else, which is handled
     * as job posts.
     */
    private String tag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapply_post);
        setTitle(null);
        // Fills the @ViewInject fields, so it must run after setContentView and before any of
        // those views is used.
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);

        delegate.setSupportActionBar(mToolbar);
        //无数据时显示
        mListView.setEmptyView(mEmptyLayout);
        //接收传递过来的值
        Bundle extras = getIntent().getExtras();
        // With no extras, tag and AC stay null and nothing loads at start; a later refresh then
        // reaches the last else branch and its collected branch, so it requests "079".
        if (extras != null) {
            AC = extras.getString("AC");
            tag = extras.getString("TAG");
            // Each of the six tag/AC combinations maps to a title and a type code, for example tag
            // "3" with AC "1" gives the apply_internship title and type "082".
            if (LESSON.equals(tag)) {
                if (APPLY.equals(AC)) {
                    mTvTitle.setText(getResources().getString(R.string.apply_lesson));
                    showLoadingDialog();
                    getDates("046");
                } else {
                    mTvTitle.setText(getResources().getString(R.string.collect_lesson));
                    showLoadingDialog();
                    getDates("048");
                }
            } else if (INTERNSHIP.equals(tag)) {
                if (APPLY.equals(AC)) {
                    mTvTitle.setText(getResources().getString(R.string.apply_internship));
                    showLoadingDialog();
                    getDates("082");
                } else {
                    mTvTitle.setText(getResources().getString(R.string.collect_internship));
                    showLoadingDialog();
                    getDates("080");
                }
            } else {
                if (APPLY.equals(AC)) {
                    mTvTitle.setText(getResources().getString(R.string.myApplyPosts2));
                    showLoadingDialog();
                    getDates("081");
                } else {
                    mTvTitle.setText(getResources().getString(R.string.myCollectPosts));
                    showLoadingDialog();
                    getDates("079");
                }
            }


        }
        //刷新操作
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner and the loading dialog are both shown here. Every completed path in
                // getDates turns them off.
                mSwipeRefreshLayout.setRefreshing(true);
                // Repeats the onCreate mapping with the tag and AC values stored there, so a
                // refresh always requests the same type code as the first load.
                if (LESSON.equals(tag)) {
                    if (APPLY.equals(AC)) {
                        mTvTitle.setText(getResources().getString(R.string.apply_lesson));
                        showLoadingDialog();
                        getDates("046");
                    } else {
                        mTvTitle.setText(getResources().getString(R.string.collect_lesson));
                        showLoadingDialog();
                        getDates("048");
                    }
                } else if (INTERNSHIP.equals(tag)) {
                    if (APPLY.equals(AC)) {
                        mTvTitle.setText(getResources().getString(R.string.apply_internship));
                        showLoadingDialog();
                        getDates("082");
                    } else {
                        mTvTitle.setText(getResources().getString(R.string.collect_internship));
                        showLoadingDialog();
                        getDates("080");
                    }
                } else {
                    if (APPLY.equals(AC)) {
                        mTvTitle.setText(getResources().getString(R.string.myApplyPosts2));
                        showLoadingDialog();
                        getDates("081");
                    } else {
                        mTvTitle.setText(getResources().getString(R.string.myCollectPosts));
                        showLoadingDialog();
                        getDates("079");
                    }


                }
            }
        });
        //返回
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
            }
        });
    }


    /**
     * 获取列表数据
     */
    private void getDates(String type) {
        RequestParams params = new RequestParams();
        // The server selects the list by this type code and by the phone number saved in shared
        // preferences under "phone".
        params.addBodyParameter("type", type);
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        Log.e(TAG + MySharedPreferences.getValueByKey(mContext, "phone"), params.toString() + UrlUtil.getURL());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,

                new RequestCallBack<String>() {


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String STATUS = jsonObject.getString("STATUS");
                            // Only this status string counts as success; any other status shows a
                            // toast and stops the spinner, leaving the previous rows on screen.
                            if ("11111".equals(STATUS)) {

                                //解析职位集合
                                Type listType = new TypeToken<ArrayList<JobBean>>() {
                                }.getType();

                                // A missing "free" key makes getString throw JSONException, which
                                // the catch below handles. A JSON null parses to a null list, and
                                // the list is left as it was.
                                ArrayList<JobBean> mPostDatesResult = mGson.fromJson(jsonObject.getString("free"), listType);
                                // The dialog and spinner are turned off before the result is
                                // checked, so a null list still ends the loading state.
                                dismissLoadingDialog();
                                //刷新状态
                                mSwipeRefreshLayout.setRefreshing(false);
                                // The contents are swapped in place, and a new adapter and click
                                // listener are then attached on every successful load.
                                if (mPostDatesResult != null) {
                                    mPostDates.clear();
                                    mPostDates.addAll(mPostDatesResult);
                                    //适配器
                                    mCommonAdapter = new CommonAdapter<JobBean>(mContext, mPostDates, R.layout.layout_post_list_item) {
                                        @Override
                                        public void convert(ViewHolder helper, JobBean item) {
                                            // Lesson rows show only the image, title and name,
                                            // while internship and job post rows also fill the
                                            // department text.
                                            if (LESSON.equals(tag)) {
                                                helper.setImageByUrl(((ImageView) helper.getView(R.id.main_job_item_img)), item.getCpimg());
                                                helper.setText(R.id.main_job_name, item.getTitle());
                                                helper.setText(R.id.main_job_web, item.getCpname());
                                                // INVISIBLE keeps the space of the hidden views, so
                                                // lesson rows keep the same layout as the other two
                                                // kinds.
                                                helper.getView(R.id.v1).setVisibility(View.INVISIBLE);
                                                helper.getView(R.id.main_job_department).setVisibility(View.INVISIBLE);
                                                helper.getView(R.id.main_job_see_details).setVisibility(View.INVISIBLE);
                                            } else if (INTERNSHIP.equals(tag)) {
                                                helper.setImageByUrl(((ImageView) helper.getView(R.id.main_job_item_img)), item.getCpimg());
                                                helper.setText(R.id.main_job_name, item.getTitle());
                                                helper.setText(R.id.main_job_web, item.getCpname());
                                                helper.setText(R.id.main_job_department, item.getCpbm());
                                                helper.getView(R.id.main_job_see_details).setVisibility(View.INVISIBLE);
                                            } else {
                                                helper.setImageByUrl(((ImageView) helper.getView(R.id.main_job_item_img)), item.getCpimg());
                                                helper.setText(R.id.main_job_name, item.getTitle());
                                                helper.setText(R.id.main_job_web, item.getCpname());
                                                helper.setText(R.id.main_job_department, item.getCpbm());
                                                helper.getView(R.id.main_job_see_details).setVisibility(View.INVISIBLE);
                                            }


                                        }
                                    };

                                    // notifyDataSetChanged on the freshly set adapter makes the
                                    // list redraw from mPostDates.
                                    mListView.setAdapter(mCommonAdapter);
                                    //适配器发生改变时候更新UI
                                    mCommonAdapter.notifyDataSetChanged();
                                    //设置ListView Item事件
                                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            if (LESSON.equals(tag)) {
                                                //如果等于NO 则执行以前得
                                                if ("NO".equals(mPostDates.get(position).getVid())) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("id", mPostDates.get(position).getId());
                                                    bundle.putString("pv", "10");
                                                    openActivity(LessonDetailsActivity.class, bundle);
                                                } else {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("id", mPostDates.get(position).getVid());
                                                    bundle.putString("pv", "11");
                                                    openActivity(LessonDetailsActivity.class, bundle);
                                                }

                                            } else {
                                                // Internship and job post rows both open the job
                                                // details screen, keyed by the item id.
                                                Bundle bundle = new Bundle();
                                                bundle.putString("id", mPostDates.get(position).getId());
                                                openActivity(JobDetailsActivity.class, bundle);
                                            }

                                        }
                                    });


                                }

                            } else {

                                dismissLoadingDialog();
                                showToast("获取数据失败");
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                        } catch (JSONException e) {
                            // A malformed reply or a missing key only ends the loading state; no
                            // toast is shown, and the old rows stay.
                            e.printStackTrace();
                            dismissLoadingDialog();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure toasts, dismisses the dialog and stops the spinner,
                        // which leaves the list as it was.
                        Log.e("loade errer", s);
                        dismissLoadingDialog();
                        showToast("网络连接失败");
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

    }

}
