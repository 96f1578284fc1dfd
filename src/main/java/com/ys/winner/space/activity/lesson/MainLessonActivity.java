/*
 * Shows a pull-to-refresh list of courses from the server, a keyword search whose four result
 * sections (jobs, companies, courses, topics) take the list's place, and a side drawer with the
 * user's profile and navigation. Every server call is an xUtils POST to UrlUtil.getURL() carrying
 * a type code. Each reply is parsed as JSON, with STATUS "11111" taken as success, and its
 * callback updates the views directly. Whether the search ScrollView is GONE is the shared state
 * that decides what the search button does next. setContentView and ViewUtils.inject must run
 * before any injected view is used.
 */
package com.ys.winner.space.activity.lesson;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseScActivity;
import com.ys.winner.space.activity.center.FeedBackActivity;
import com.ys.winner.space.activity.center.MyCenterActivity;
import com.ys.winner.space.activity.center.MyJobActivity;
import com.ys.winner.space.activity.center.SystemSettingsActivity;
import com.ys.winner.space.activity.login.LoginActivity;
import com.ys.winner.space.activity.main.CpDetailsActivity;
import com.ys.winner.space.activity.main.JobDetailsActivity;
import com.ys.winner.space.activity.topic.MainTopicActivity;
import com.ys.winner.space.activity.topic.TopicDetailsActivity;
import com.ys.winner.space.adapter.CommonAdapter;
import com.ys.winner.space.adapter.ViewHolder;
import com.ys.winner.space.bean.CompanyBean;
import com.ys.winner.space.bean.JobBean;
import com.ys.winner.space.bean.LessonBean;
import com.ys.winner.space.bean.TopicBean;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.utils.Utils;
import com.ys.winner.space.views.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpUtils, mGson, bitmapUtils, mContext, isLogin, openActivity, showToast and the loading dialog
 * methods are not declared here, so they come from BaseScActivity. Callbacks from httpUtils touch
 * views directly, which assumes xUtils delivers them on the main thread.
 */
public class MainLessonActivity extends BaseScActivity {

    private static final String TAG = "MainLessonActivity";
    /**
     * Result codes handed to the caller through setResult. 10 is set in onCreate, so a plain
     * finish reports it. 11 and 12 replace it only when the internship or job-search drawer entry
     * closes this screen.
     */
    private static final int initial = 10;//主页
    private static final int internship = 11;//实习
    private static final int formal = 12;//职位

    @ViewInject(R.id.main_lesson_search)
    private Button ibSearch = null;
    @ViewInject(R.id.main_lesson_menu)
    private ImageButton mainMenu = null;
    @ViewInject(R.id.main_lesson_edt_search)
    private EditText editText = null;
    @ViewInject(R.id.main_lesson_list)
    private ListView mLessonList;
    @ViewInject(R.id.main_lesson_RefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Injected with the same view id as mRefreshLayout, so both fields point to one
     * SwipeRefreshLayout. mRefreshLayout is used to show and hide it, and this field to attach the
     * refresh listener and stop the spinner.
     */
    @ViewInject(R.id.main_lesson_RefreshLayout)
    private SwipeRefreshLayout mSwipeRefresh;

    @ViewInject(R.id.main_lesson_toolbar)
    private Toolbar mToolbar;

    private CommonAdapter mCommonAdapter;

    /**
     * Holds the four search result sections. While it is GONE the course list is on screen and the
     * search button starts a search. While it is VISIBLE the same button cancels the search and
     * reloads courses.
     */
    @ViewInject(R.id.comment_search_layout)
    private ScrollView mCommentSearch;

    @ViewInject(R.id.comment_search_layout_topic)
    private LinearLayout mCommentLayoutTopic;
    @ViewInject(R.id.comment_search_layout_lesson)
    private LinearLayout mCommentLayoutLesson;
    @ViewInject(R.id.comment_search_layout_company)
    private LinearLayout mCommentLayoutCompany;
    @ViewInject(R.id.comment_search_layout_job)
    private LinearLayout mCommentLayoutJob;

    /**
     * One list per result category. Each gets a new CommonAdapter and click listener on every
     * successful search.
     */
    @ViewInject(R.id.comment_search_topic)
    private MyListView mCommentTopicList;
    @ViewInject(R.id.comment_search_lesson)
    private MyListView mCommentLessonList;
    @ViewInject(R.id.comment_search_company)
    private MyListView mCommentCompanyList;
    @ViewInject(R.id.comment_search_job)
    private MyListView mCommentJobList;

    /**
     * Bound to the same id as ibSearch. This is the field whose label switches between the search
     * text and the cancel text.
     */
    @ViewInject(R.id.main_lesson_search)
    private Button mMainLessonSearch;
    @ViewInject(R.id.drawer_btn_jobsearch)
    private LinearLayout mMenuJobSearch;
    @ViewInject(R.id.drawer_iv_head)
    private ImageView mMenuHead;
    @ViewInject(R.id.drawer_tv_name)
    private TextView mMenuName;
    @ViewInject(R.id.drawer_tv_school)
    private TextView mMenuSchool;
    @ViewInject(R.id.drawer_tv_class)
    private TextView mMenuClass;
    @ViewInject(R.id.drawer_rl_layout)
    private RelativeLayout mMenuIsLogin;
    @ViewInject(R.id.drawer_tv_unLogin)
    private TextView mMenuUnLogin;

    @ViewInject(R.id.drawer_btn_logout)
    private Button mMenuLogout;

    @ViewInject(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.drawer_btn_lesson)
    private LinearLayout mMenuLesson;
    @ViewInject(R.id.drawer_btn_event)
    private LinearLayout mMenuEvent;
    @ViewInject(R.id.drawer_btn_internship)
    private LinearLayout mMenuInternship;
    /**
     * Indicator views beside drawer entries. recoverFlag makes all three visible, and onCreate
     * then hides the second and third to mark the course entry.
     */
    @ViewInject(R.id.left_v1)
    private View mLeftV1;
    @ViewInject(R.id.left_v2)
    private View mLeftV2;
    @ViewInject(R.id.left_v3)
    private View mLeftV3;


    /**
     * Obtained in onCreate and used only to install mToolbar as the support action bar.
     */
    private AppCompatDelegate delegate;

    //搜索数据集合定义
    private List<LessonBean> mSearchLesson = new ArrayList<LessonBean>();
    private List<TopicBean> mSearchTopic = new ArrayList<TopicBean>();
    private List<CompanyBean> mSearchCompany = new ArrayList<CompanyBean>();
    /**
     * mLessonDates backs the main course list and mJobDates the job search section. Like the other
     * result lists, they are cleared and refilled in place on each reply. Each adapter is built
     * over its list, so the click listeners that read rows by position see the same rows the
     * adapter shows.
     */
    private List<LessonBean> mLessonDates = new ArrayList<LessonBean>();
    private List<JobBean> mJobDates = new ArrayList<JobBean>();

    /**
     * Compared with the current time in onKeyDown. It starts at 0.
     */
    private long exitTime = 0;

    /**
     * Left padding of the course drawer entry, captured in onCreate and applied back to that
     * entry.
     */
    private int left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mainlesson);

        // ViewUtils.inject fills every @ViewInject field from the layout just set and binds the
        // @OnClick handler. Every use of an injected field below depends on it running first.
        ViewUtils.inject(this);

        // Reports code 10 unless a drawer entry later replaces it with 11 or 12 just before
        // finishing.
        setResult(initial);

        delegate = getDelegate();

        delegate.onCreate(savedInstanceState);

        // mToolbar is only non-null after injection, which is why this call follows
        // ViewUtils.inject.
        delegate.setSupportActionBar(mToolbar);

        // Clears every drawer highlight first. The lines after it mark the course entry as the
        // current one by giving it the selected background and hiding the second and third
        // indicators.
        recoverFlag();

        // The padding is read after recoverFlag but before the background change. It is set back
        // with top, right and bottom forced to zero.
        left = mMenuLesson.getPaddingLeft();
        mMenuLesson.setBackgroundResource(R.color.left_select_bg);

        mLeftV2.setVisibility(View.INVISIBLE);
        mLeftV3.setVisibility(View.INVISIBLE);
        mMenuLesson.setPadding(left, 0, 0, 0);

        // The loading dialog is shown before the first fetch and dismissed in every callback
        // branch of getLessonDates.
        showLoadingDialog();

        getLessonDates();


        // Any non-empty text calls toSearchPosts, so one request goes out per edit. The keyword
        // check in toSearchPosts' callback keeps only the reply that matches the current text.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // 有内容时搜索，清空时恢复课程列表
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {

                    toSearchPosts();

                } else {

                    mCommentSearch.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mMainLessonSearch.setText("搜索");
                    showLoadingDialog();
                    getLessonDates();
                }
            }
        });

        // Switches the drawer header between the logged-in block and the not-logged-in text.
        // onResume repeats this check each time the screen returns.
        if (isLogin()) {
            mMenuUnLogin.setVisibility(View.GONE);
            mMenuIsLogin.setVisibility(View.VISIBLE);

        } else {
            mMenuIsLogin.setVisibility(View.GONE);
            mMenuUnLogin.setVisibility(View.VISIBLE);
            mMenuHead.setImageResource(R.drawable.menu_head);
        }

        // Pull-to-refresh reloads only the course list. It does not rerun a search.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(true);
                getLessonDates();
            }
        });

    }

    /**
     * One handler for the toolbar menu and search buttons and for each drawer entry listed in this
     * annotation. A view id left out of the list never reaches it.
     */
    @OnClick({R.id.main_lesson_menu, R.id.main_lesson_search, R.id.drawer_tv_toCenter,
            R.id.drawer_btn_internship,R.id.drawer_btn_jobsearch, R.id.drawer_btn_lesson,R.id.drawer_btn_event,
            R.id.drawer_btn_settings, R.id.drawer_btn_feedback, R.id.drawer_btn_my_internship,
            R.id.drawer_btn_my_lesson, R.id.drawer_btn_my_job, R.id.drawer_btn_logout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.main_lesson_menu:
                // The menu button opens the left drawer if it is closed and closes it if it is
                // open.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;

            case R.id.main_lesson_search:
                // The search button toggles on whether the results container is GONE. For example,
                // after a search the label reads "取消" and the container is visible. A tap then
                // hides the results, restores the label and reloads courses instead of searching
                // again.
                if (mCommentSearch.getVisibility() == View.GONE) {
                    // The text is trimmed before the comparison, so input made only of spaces
                    // counts as empty and only shows a toast.
                    if (editText.getText().toString().trim().equals("")) {
                        showToast("搜索内容不能为空");
                    } else {
                        showLoadingDialog();
                        toSearchPosts();
                    }
                } else {
                    mCommentSearch.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mMainLessonSearch.setText("搜索");
                    showLoadingDialog();//进度加载框
                    getLessonDates();
                }
                break;

            case R.id.drawer_tv_toCenter:
                // The profile link goes to the center screen when logged in and to the login
                // screen otherwise.
                if (isLogin()) {
                    openActivity(MyCenterActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.drawer_btn_internship:
                // The internship and job-search entries open no screen themselves. They set result
                // 11 or 12 and finish with a slide-out-right animation, leaving the caller to act
                // on the code.
                recoverFlag();
                setResult(internship);
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.drawer_btn_jobsearch:
                recoverFlag();
                setResult(formal);
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.drawer_btn_lesson:
                recoverFlag();
                // Setting the box to empty fires afterTextChanged with length 0, and that branch
                // already hides the results and calls getLessonDates. The steps below then hide
                // the results and reload once more.
                editText.setText("");

                mDrawerLayout.closeDrawer(Gravity.START);

                mCommentSearch.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                showLoadingDialog();//进度加载框
                getLessonDates();
                break;
            case R.id.drawer_btn_event:
                recoverFlag();
                // Opens the topic screen and finishes this one without a new setResult, so the
                // caller still receives 10.
                openActivity(MainTopicActivity.class);
                finish();
                break;
            case R.id.drawer_btn_settings:
                // Settings, feedback and the three personal lists need a login. Without one only a
                // toast appears.
                if (isLogin()) {
                    openActivity(SystemSettingsActivity.class);
                } else {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_feedback:
                if (isLogin()) {
                    openActivity(FeedBackActivity.class);
                } else {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_my_internship:
                // The three personal entries open the same MyJobActivity and differ only in the
                // TAG string in the bundle: "3" here, "1" for lessons and "2" for jobs.
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", "3");
                    openActivity(MyJobActivity.class, bundle);
                } else {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_my_lesson:
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", "1");
                    openActivity(MyJobActivity.class, bundle);
                } else {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_my_job:
                if (isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", "2");
                    openActivity(MyJobActivity.class, bundle);
                } else {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_logout:
                // The logout button is made unclickable before the request, so repeated taps
                // cannot send it twice. toLogout makes it clickable again on its failure paths.
                if (isLogin()) {
                    mMenuLogout.setClickable(false);
                    showLoadingDialog();
                    toLogout();
                } else {
                    showToast("您还未登录哦亲");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, for example coming back from LoginActivity. The
        // drawer header follows the current login state, and getUserInfo refreshes name, school,
        // grade and avatar.
        if (isLogin()) {
            mMenuUnLogin.setVisibility(View.GONE);
            mMenuIsLogin.setVisibility(View.VISIBLE);
        } else {
            mMenuIsLogin.setVisibility(View.GONE);
            mMenuUnLogin.setVisibility(View.VISIBLE);
        }

        getUserInfo();
    }
    /**
     * 搜索信息方法,再次封装
     */
    private void toSearchPosts() {
        // Sends the trimmed keywords with type code "077". The reply carries four JSON arrays that
        // Gson decodes into typed lists, one per result section.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "077");
        // Kept final so the callback can compare it with the box's text when the reply arrives.
        final String keywords = editText.getText().toString().trim();
        params.addBodyParameter("keywords", keywords);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                // A reply for text the box no longer holds (an older keystroke, or a cleared box)
                // is dropped, so it cannot overwrite newer results.
                if (!keywords.equals(editText.getText().toString().trim())) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // Only STATUS "11111" counts as success. Any other value gives a toast. A
                    // missing key or malformed body throws JSONException and ends in the catch
                    // block's toast.
                    if ("11111".equals(STATUS)) {

                        // Each TypeToken subclass keeps the generic element type Gson needs to
                        // build the right bean. A raw List type would not say which bean to
                        // create.
                        Type mJobType = new TypeToken<List<JobBean>>() {
                        }.getType();
                        Type mCompanyType = new TypeToken<List<CompanyBean>>() {
                        }.getType();
                        Type mLessonType = new TypeToken<List<LessonBean>>() {
                        }.getType();
                        Type mTopicType = new TypeToken<List<TopicBean>>() {
                        }.getType();

                        // getString turns a JSON null into the text null, which Gson parses into a
                        // null list. A key that is absent throws JSONException, and the whole
                        // search reply is abandoned.
                        List<JobBean> mJobsDatesResult = mGson.<List<JobBean>>fromJson(jsonObject.getString("zhiwei"), mJobType);
                        List<CompanyBean> mCompanyDatesResult = mGson.<List<CompanyBean>>fromJson(jsonObject.getString("gongsi"), mCompanyType);
                        List<LessonBean> mLessonDatesResult = mGson.<List<LessonBean>>fromJson(jsonObject.getString("kecheng"), mLessonType);
                        List<TopicBean> mTopicDatesResult = mGson.<List<TopicBean>>fromJson(jsonObject.getString("luntan"), mTopicType);
                        // A JSON null category counts as an empty one.
                        if (mJobsDatesResult == null) mJobsDatesResult = new ArrayList<JobBean>();
                        if (mCompanyDatesResult == null) mCompanyDatesResult = new ArrayList<CompanyBean>();
                        if (mLessonDatesResult == null) mLessonDatesResult = new ArrayList<LessonBean>();
                        if (mTopicDatesResult == null) mTopicDatesResult = new ArrayList<TopicBean>();

                        // When all four lists are empty the screen stays as it was and only a
                        // toast appears. Otherwise each section is shown only if its list has at
                        // least one row. For example, 2 jobs and 0 topics shows the job section
                        // and hides the topic section.
                        if (mJobsDatesResult.size() < 1 && mCompanyDatesResult.size() < 1 && mLessonDatesResult.size() < 1 && mTopicDatesResult.size() < 1) {
                            dismissLoadingDialog();
                            showToast("暂无您搜索的内容哦，换个名字试试吧");
                        } else {
                            mCommentSearch.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                            mCommentLayoutJob.setVisibility(mJobsDatesResult.size() < 1 ? View.GONE : View.VISIBLE);
                            mCommentLayoutCompany.setVisibility(mCompanyDatesResult.size() < 1 ? View.GONE : View.VISIBLE);
                            mCommentLayoutLesson.setVisibility(mLessonDatesResult.size() < 1 ? View.GONE : View.VISIBLE);
                            mCommentLayoutTopic.setVisibility(mTopicDatesResult.size() < 1 ? View.GONE : View.VISIBLE);

                            //设置职位显示，避免下拉刷新出现重复值
                            mJobDates.clear();
                            mJobDates.addAll(mJobsDatesResult);

                            // This adapter is also stored in mCommonAdapter, replacing the course
                            // adapter reference held there. The course ListView keeps the adapter
                            // it was already given.
                            mCommonAdapter = new CommonAdapter<JobBean>(mContext, mJobDates, R.layout.layout_post_list_item) {
                                @Override
                                public void convert(ViewHolder helper, JobBean item) {

                                    // A hot value of "0" shows the hot marker and any other value
                                    // hides it. Both branches set the visibility explicitly.
                                    if (item.getHot().equals("0")) {
                                        helper.getView(R.id.main_job_hot).setVisibility(View.VISIBLE);
                                    } else {
                                        helper.getView(R.id.main_job_hot).setVisibility(View.GONE);
                                    }
                                    helper.setImageByUrl((ImageView) helper.getView(R.id.main_job_item_img), item.getCpimg());
                                    helper.setText(R.id.main_job_web, item.getCpname());
                                    helper.setText(R.id.main_job_department, item.getCpbm());
                                    helper.setText(R.id.main_job_name, item.getHeading());
                                }
                            };

                            mCommentJobList.setAdapter(mCommonAdapter);
                            mCommonAdapter.notifyDataSetChanged();

                            // A tap on a job row opens job details with that row's id and needs no
                            // login, unlike the other three sections.
                            mCommentJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", mJobDates.get(position).getId());
                                    openActivity(JobDetailsActivity.class, bundle);

                                }
                            });

                            mSearchCompany.clear();
                            mSearchCompany.addAll(mCompanyDatesResult);

                            // Company, course and topic rows reuse the job row layout and hide the
                            // views they do not fill.
                            mCommentCompanyList.setAdapter(new CommonAdapter<CompanyBean>(mContext, mSearchCompany, R.layout.layout_post_list_item) {
                                @Override
                                public void convert(ViewHolder holder, CompanyBean companyBean) {
                                    holder.getView(R.id.v1).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_department).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_web).setVisibility(View.GONE);
                                    holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), companyBean.getCpimg());
                                    holder.setText(R.id.main_job_name, companyBean.getCpname());
                                }
                            });

                            mCommentCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Without a login, tapping a company row does nothing. The
                                    // course and topic rows below follow the same rule.
                                    if (isLogin()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", mSearchCompany.get(position).getId());
                                        openActivity(CpDetailsActivity.class, bundle);
                                    }
                                }
                            });

                            mSearchLesson.clear();
                            mSearchLesson.addAll(mLessonDatesResult);

                            mCommentLessonList.setAdapter(new CommonAdapter<LessonBean>(mContext, mSearchLesson, R.layout.layout_post_list_item) {

                                @Override
                                public void convert(ViewHolder holder, LessonBean item) {
                                    holder.getView(R.id.v1).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_department).setVisibility(View.GONE);
                                    // Courses whose pptvid equals "ppt" are read through the
                                    // upper-case getters and all others through the lower-case
                                    // ones. The main course list applies the same rule.
                                    if (item.getPptvid().equals("ppt")) {
                                        holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), item.getCOURSEIMG());
                                        holder.setText(R.id.main_job_name, item.getCOURSETITLE());
                                        holder.setText(R.id.main_job_web, item.getTEACHER());
                                    } else {
                                        holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), item.getImage());
                                        holder.setText(R.id.main_job_name, item.getCoursetitle());
                                        holder.setText(R.id.main_job_web, item.getTeacher());
                                    }
                                }
                            });


                            mCommentLessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (isLogin()) {
                                        // PPT courses open details with their id and pv "10".
                                        // Other courses send their id as lessonid, their vid as id
                                        // and pv "11". This matches the bundle built by the main
                                        // course list.
                                        if (mSearchLesson.get(position).getPptvid().equals("ppt")) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", mSearchLesson.get(position).getId());
                                            bundle.putString("pv", "10");
                                            openActivity(LessonDetailsActivity.class, bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("lessonid", mSearchLesson.get(position).getId());
                                            bundle.putString("id", mSearchLesson.get(position).getVid());
                                            bundle.putString("pv", "11");
                                            openActivity(LessonDetailsActivity.class, bundle);
                                        }
                                    }
                                }
                            });

                            mSearchTopic.clear();
                            mSearchTopic.addAll(mTopicDatesResult);

                            mCommentTopicList.setAdapter(new CommonAdapter<TopicBean>(mContext, mSearchTopic, R.layout.layout_post_list_item) {

                                @Override
                                public void convert(ViewHolder holder, TopicBean item) {
                                    holder.getView(R.id.v1).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_department).setVisibility(View.GONE);
                                    holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), item.getTlimg());
                                    holder.setText(R.id.main_job_name, item.getTltitle());
                                }
                            });

                            mCommentTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (isLogin()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", mSearchTopic.get(position).getId());
                                        openActivity(TopicDetailsActivity.class, bundle);

                                    }
                                }
                            });
                            // The dialog is dismissed only after all four sections are bound. The
                            // label then changes so the next tap on the search button cancels the
                            // search.
                            dismissLoadingDialog();
                            mMainLessonSearch.setText("取消");
                        }
                    } else {
                        showToast("获取数据失败");
                        dismissLoadingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("JSON数据解析失败");
                    dismissLoadingDialog();
                }
            }

            // A network failure only clears the dialog and shows a toast. Whatever list or results
            // were on screen stay as they were.
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                dismissLoadingDialog();
                showToast("网络连接失败");
            }
        });
    }

    /**
     * Sends type code "031" with the stored phone. The ID and username_password preferences are
     * removed only after the server confirms with a success status.
     */
    private void toLogout() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "031");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {
                        showToast("退出成功");
                        dismissLoadingDialog();
                        //清除登录信息
                        MySharedPreferences.remove(mContext, "ID");
                        MySharedPreferences.remove(mContext, "username_password");

                        // ID is read again after the removal to choose the drawer header. Only the
                        // branch where ID is null or empty makes the logout button clickable
                        // again, and the screen finishes in either case.
                        if (MySharedPreferences.getValueByKey(mContext, "ID") != null && !MySharedPreferences.getValueByKey(mContext, "ID").equals("")) {
                            mMenuUnLogin.setVisibility(View.GONE);
                            mMenuIsLogin.setVisibility(View.VISIBLE);
                        } else {
                            mMenuIsLogin.setVisibility(View.GONE);
                            mMenuUnLogin.setVisibility(View.VISIBLE);
                            mMenuHead.setImageResource(R.drawable.menu_head);
                            mMenuLogout.setClickable(true);
                        }

                        finish();
                        overridePendingTransition(0, R.anim.base_slide_right_out);
                    } else {
                        // A non-success status, unreadable JSON or a network failure keeps the
                        // stored login and makes the button clickable again for another try.
                        showToast("服务器异常，请重试");
                        dismissLoadingDialog();
                        mMenuLogout.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("JSON解析错误");
                    dismissLoadingDialog();
                    mMenuLogout.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", e + s);
                dismissLoadingDialog();
                showToast("连接网络失败，请检查网络设置");
                mMenuLogout.setClickable(true);
            }
        });
    }

    /**
     * 获取个人数据加载到drawer界面
     */
    private void getUserInfo() {
        // Sends type code "018" with the stored phone and fills the drawer header from the
        // userinfo object. A non-success status is only logged and the header keeps its current
        // values.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "018");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        Log.e(TAG, UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e(TAG, stringResponseInfo.result);//查看网络请求是否成功
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {
                        JSONObject mJsonObject = jsonObject.getJSONObject("userinfo");
                        String logo = mJsonObject.getString("logo");
                        String name = mJsonObject.getString("name");
                        String school = mJsonObject.getString("school");
                        // The grade comes from the key giade. If any of these four keys is
                        // missing, getString throws and the whole header update is skipped.
                        String grade = mJsonObject.getString("giade");
                        // A logo of one character or less is skipped and the current head image
                        // stays. An empty string, for example, leaves the image unchanged.
                        if (logo.length() > 1) {
                            bitmapUtils.display(mMenuHead, logo);
                        }
                        // An empty name falls back to the telephone field of the same userinfo
                        // object.
                        if (name.length() >= 1) {
                            mMenuName.setText(name);
                        } else {
                            mMenuName.setText(mJsonObject.getString("telephone"));
                        }
                        View view1 = findViewById(R.id.v1);
                        // v1 is looked up in the activity's layout at reply time. It is shown
                        // together with school and grade when either is longer than one character.
                        // Otherwise it is hidden and the old school and grade texts are left in
                        // place.
                        if (school.length() > 1 || grade.length() > 1) {
                            view1.setVisibility(View.VISIBLE);
                            mMenuSchool.setText(school);
                            mMenuClass.setText(grade);
                        } else {
                            view1.setVisibility(View.GONE);
                        }

                    } else {
                        Log.e("STATUS", STATUS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", e + s);
                showToast("连接网络失败，请检查网络设置");
            }
        });

    }

    /**
     * 获取课程数据显示到主界面
     *
     * @params[type]
     * @params[telephone]
     */
    private void getLessonDates() {
        // Requests courses with type code "083" and the stored phone. It serves the first load,
        // pull-to-refresh, clearing the search box, cancelling a search and the course drawer
        // entry.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "083");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));

        Log.e(TAG + MySharedPreferences.getValueByKey(mContext, "phone"), params.toString() + UrlUtil.getURL());

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {
                        Type listType = new TypeToken<ArrayList<LessonBean>>() {
                        }.getType();
                        // The course list is read from the "free" array. A null result leaves the
                        // old list in place and only clears the loading dialog and the spinner.
                        ArrayList<LessonBean> mLessonDatesResult = mGson.<ArrayList<LessonBean>>fromJson(jsonObject.getString("free"), listType);
                        if (mLessonDatesResult != null) {
                            mLessonDates.clear();
                            mLessonDates.addAll(mLessonDatesResult);
                            dismissLoadingDialog();

                            // A new adapter is built on every load over the same mLessonDates list
                            // and is also stored in mCommonAdapter.
                            mCommonAdapter = new CommonAdapter<LessonBean>(mContext, mLessonDates, R.layout.layout_lesson_item) {

                                @Override
                                public void convert(ViewHolder helper, LessonBean item) {
                                    // PPT courses show the PPTNUM value followed by a page suffix
                                    // along with the upper-case fields. Other courses show the min
                                    // value along with the lower-case fields. Both format crtime
                                    // through Utils.getTime.
                                    if(item.getPptvid().equals("ppt")) {
                                        helper.setImageByUrl((ImageView) helper.getView(R.id.lesson_item_img), item.getCOURSEIMG());
                                        helper.setText(R.id.lesson_item_min, item.getPPTNUM() +  "页PPT");
                                        helper.setText(R.id.lesson_item_name, item.getCOURSETITLE());
                                        helper.setText(R.id.lesson_item_cpname, item.getCORPNAME());
                                        helper.setText(R.id.lesson_item_ctime, Utils.getTime(item.getCrtime()));
                                    } else {
                                        helper.setImageByUrl((ImageView) helper.getView(R.id.lesson_item_img), item.getImage());
                                        helper.setText(R.id.lesson_item_min, item.getMin());
                                        helper.setText(R.id.lesson_item_name, item.getCoursetitle());
                                        helper.setText(R.id.lesson_item_cpname, item.getCorpname());
                                        helper.setText(R.id.lesson_item_ctime, Utils.getTime(item.getCrtime()));
                                    }
                                }
                            };
                            mLessonList.setAdapter(mCommonAdapter);
                            mCommonAdapter.notifyDataSetChanged();
                            // Every outcome, failures included, stops the refresh spinner.
                            mSwipeRefresh.setRefreshing(false);

                            // The listener is set again on each load. It reads mLessonDates by
                            // position, which matches the adapter because both use the same list.
                            mLessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (mLessonDates.get(position).getPptvid().equals("ppt")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", mLessonDates.get(position).getId());
                                        bundle.putString("pv", "10");
                                        openActivity(LessonDetailsActivity.class, bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("lessonid", mLessonDates.get(position).getId());
                                        bundle.putString("id", mLessonDates.get(position).getVid());
                                        bundle.putString("pv", "11");
                                        openActivity(LessonDetailsActivity.class, bundle);
                                    }
                                }
                            });
                        } else {
                            dismissLoadingDialog();
                            mSwipeRefresh.setRefreshing(false);
                        }
                    } else {
                        dismissLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        showToast("获取数据失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    mSwipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                dismissLoadingDialog();
                mSwipeRefresh.setRefreshing(false);
                showToast("网络连接失败");
            }
        });
    }
    /**
     * Resets the drawer so no entry looks selected: all three indicators visible and all four
     * entry backgrounds transparent. Callers then mark a selection or leave the screen.
     */
    private void recoverFlag(){
        mLeftV1.setVisibility(View.VISIBLE);
        mLeftV2.setVisibility(View.VISIBLE);
        mLeftV3.setVisibility(View.VISIBLE);
        mMenuInternship.setBackgroundResource(R.color.comm_transparent);
        mMenuJobSearch.setBackgroundResource(R.color.comm_transparent);
        mMenuLesson.setBackgroundResource(R.color.comm_transparent);
        mMenuEvent.setBackgroundResource(R.color.comm_transparent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed here by returning true. Any other key goes to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            /*如果返回键按下后，侧边导航展开，则先关闭侧边导航*/
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else {
                /*DrawerLayout没有展开，点击返回键就直接退出程序*/
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    // Taken when more than 2000 ms have passed since exitTime, and with exitTime
                    // at its starting 0 that holds for any current clock. Both this branch and the
                    // else finish the screen. Only this one applies the slide-out-right animation.
                    finish();
                    overridePendingTransition(0, R.anim.base_slide_right_out);
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
