/*
 * Shows a list of topic posts under pull-to-refresh, runs a search across jobs, companies, lessons
 * and topics, and hosts a side drawer for navigation, user details and logout. Every server call
 * posts a "type" body parameter to UrlUtil.getURL() through the inherited httpUtils, and each
 * callback takes its success branch only for STATUS "11111". getTopicDates fills the main list,
 * and toSearchPosts swaps that list for a scroll view of four result sections; the search button
 * and the text watcher switch between the two views. Drawer entries either open other activities
 * or finish this one with a result code that tells the caller which entry was picked. onResume
 * re-reads the login state and refreshes the drawer header through getUserInfo.
 */
package com.ys.winner.space.activity.topic;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.ys.winner.space.activity.lesson.LessonDetailsActivity;
import com.ys.winner.space.activity.lesson.MainLessonActivity;
import com.ys.winner.space.activity.login.LoginActivity;
import com.ys.winner.space.activity.main.CpDetailsActivity;
import com.ys.winner.space.activity.main.JobDetailsActivity;
import com.ys.winner.space.adapter.CommonAdapter;
import com.ys.winner.space.adapter.ViewHolder;
import com.ys.winner.space.bean.CompanyBean;
import com.ys.winner.space.bean.JobBean;
import com.ys.winner.space.bean.LessonBean;
import com.ys.winner.space.bean.TopicBean;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.views.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the base class for httpUtils, mGson, bitmapUtils, mContext, the loading dialog,
 * toasts, openActivity and isLogin, none of which are declared here.
 */
public class MainTopicActivity extends BaseScActivity
{
    private static final String TAG = "MainTopicActivity";
    /**
     * Result codes handed to setResult before finish. onCreate sets initial (10), so a plain exit
     * reports 10, while the internship (11) and formal (12) drawer entries report their own codes.
     */
    private static final int initial = 10;
    private static final int internship = 11;
    private static final int formal = 12;
    private static final int lesson = 13;
    /**
     * mRefreshLayout and mSwipeRefresh are injected from the same view id, so they point at one
     * SwipeRefreshLayout. Its visibility is toggled through this field and its spinner through the
     * other.
     */
    @ViewInject(R.id.main_topic_RefreshLayout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.main_topic_list)
    private ListView mTopicListView;
    @ViewInject(R.id.main_topic_search)
    private Button mTopicBtnSearch;
    @ViewInject(R.id.main_topic_edt_search)
    private EditText mTopicEdtSearch;
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.comment_search_job)
    private MyListView mCommentJobList;
    @ViewInject(R.id.comment_search_company)
    private MyListView mCommentCompanyList;
    @ViewInject(R.id.comment_search_lesson)
    private MyListView mCommentLessonList;
    @ViewInject(R.id.comment_search_topic)
    private MyListView mCommentTopicList;
    /**
     * Scroll view holding the four search result sections. The search button reads its visibility
     * to decide whether to search or to cancel.
     */
    @ViewInject(R.id.comment_search_layout)
    private ScrollView mCommentSearch;
    @ViewInject(R.id.comment_search_layout_job)
    private LinearLayout mCommentLayoutJob;
    @ViewInject(R.id.comment_search_layout_company)
    private LinearLayout mCommentLayoutCompany;
    @ViewInject(R.id.comment_search_layout_topic)
    private LinearLayout mCommentLayoutTopic;
    @ViewInject(R.id.comment_search_layout_lesson)
    private LinearLayout mCommentLayoutLesson;

    /**
     * Marker views in the drawer rows. recoverFlag makes all three visible, and onCreate then
     * hides mLeftV3 to mark the event row as current.
     */
    @ViewInject(R.id.left_v1)
    private View mLeftV1;
    @ViewInject(R.id.left_v2)
    private View mLeftV2;
    @ViewInject(R.id.left_v3)
    private View mLeftV3;

    /**
     * Drawer rows. recoverFlag gives all four a transparent background, and onCreate then gives
     * mMenuEvent the selected background.
     */
    @ViewInject(R.id.drawer_btn_lesson)
    private LinearLayout mMenuLesson;
    @ViewInject(R.id.drawer_btn_internship)
    private LinearLayout mMenuInternship;
    @ViewInject(R.id.drawer_btn_jobsearch)
    private LinearLayout mMenuJobSearch;
    @ViewInject(R.id.drawer_btn_event)
    private LinearLayout mMenuEvent;

    /**
     * Only one of these two is visible at a time. The choice comes from isLogin() in onCreate and
     * onResume, and from the stored "ID" after logout.
     */
    @ViewInject(R.id.drawer_rl_layout)
    private RelativeLayout mMenuIsLogin;
    @ViewInject(R.id.drawer_tv_unLogin)
    private TextView mMenuUnLogin;

    @ViewInject(R.id.drawer_btn_logout)
    private Button mMenuLogout;

    @ViewInject(R.id.drawer_iv_head)
    private ImageView mMenuHead;
    @ViewInject(R.id.drawer_tv_name)
    private TextView mMenuName;
    @ViewInject(R.id.drawer_tv_school)
    private TextView mMenuSchool;
    @ViewInject(R.id.drawer_tv_class)
    private TextView mMenuClass;

    /**
     * Backing lists for the company, lesson and topic result adapters. Each successful search
     * clears and refills them, and their item click listeners read them by position, so they must
     * stay in step with what the lists show.
     */
    private List<LessonBean> mSearchLesson = new ArrayList<>();
    private List<TopicBean> mSearchTopic = new ArrayList<>();
    private List<CompanyBean> mSearchCompany = new ArrayList<>();


    /**
     * Holds whichever adapter was built last: the topic adapter after getTopicDates, or the job
     * results adapter after a search.
     */
    private CommonAdapter mCommonAdapter;
    @ViewInject(R.id.main_topic_RefreshLayout)
    private SwipeRefreshLayout mSwipeRefresh = null;
    /**
     * Backing lists for the main topic list and the job results. Both are refilled in place, so
     * the click listeners that read them by position match the rows on screen.
     */
    private List<TopicBean> mTopicDates = new ArrayList<>();
    private List<JobBean> mJobDates = new ArrayList<>();
    /**
     * Left padding copied from mMenuLesson in onCreate and applied to the highlighted event row.
     */
    private int left;
    /**
     * Read in onKeyDown, where the elapsed time since this value is compared with 2000 ms.
     */
    private long exitTime = 0;
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintopic);
        // Fills every @ViewInject field and binds the @OnClick handler. Every view field stays
        // null until this runs, so it must come before any line that touches them.
        ViewUtils.inject(this);
        // Sets the default result code 10, which stays in place unless a drawer entry sets another
        // before finishing.
        setResult(initial);
        // Clears every drawer highlight first, so the next four lines leave only the event row
        // marked as selected.
        recoverFlag();
        left = mMenuLesson.getPaddingLeft();
        mMenuEvent.setBackgroundResource(R.color.left_select_bg);
        mLeftV3.setVisibility(View.INVISIBLE);
        // setPadding also sets the top, right and bottom padding to zero, not just the left.
        mMenuEvent.setPadding(left, 0, 0, 0);
        // Every callback path of getTopicDates dismisses this dialog, so it cannot stay on screen
        // after the request ends.
        showLoadingDialog();
        getTopicDates();
        mTopicEdtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each edit that leaves text in the box sends a new search, with no loading
                // dialog. Replies for older text are dropped inside toSearchPosts. Emptying the
                // box returns to the topic list and reloads it.
                if (s.length() > 0)
                {
                    toSearchPosts();
                } else
                {
                    mCommentSearch.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    // Restores the search label, replacing the cancel label that a successful
                    // search puts on the button.
                    mTopicBtnSearch.setText("搜索");
                    showLoadingDialog();
                    getTopicDates();
                }
            }
        });
        // Picks which drawer header is shown. This block repeats in onResume, but only here is the
        // default head image set when the user is logged out.
        if (isLogin())
        {
            mMenuUnLogin.setVisibility(View.GONE);
            mMenuIsLogin.setVisibility(View.VISIBLE);
        } else
        {
            mMenuIsLogin.setVisibility(View.GONE);
            mMenuUnLogin.setVisibility(View.VISIBLE);
            mMenuHead.setImageResource(R.drawable.menu_head);
        }

        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // getTopicDates turns the spinner off on each of its outcomes, including network
                // failure.
                mSwipeRefresh.setRefreshing(true);
                getTopicDates();

            }
        });
    }

    /**
     * One handler serves the menu button, the search button and the drawer entries. Clicks on ids
     * not listed in the annotation never reach it.
     */
    @OnClick({R.id.drawer_btn_jobsearch,
            R.id.main_topic_menu, R.id.main_topic_search,
            R.id.drawer_tv_toCenter,
            R.id.drawer_btn_internship, R.id.drawer_btn_event,
            R.id.drawer_btn_lesson, R.id.drawer_btn_settings,
            R.id.drawer_btn_feedback,
            R.id.drawer_btn_my_internship,
            R.id.drawer_btn_my_lesson,
            R.id.drawer_btn_my_job,
            R.id.drawer_btn_logout})

    public void OnClick(View view)
    {
        switch (view.getId())
        {
            case R.id.main_topic_menu:
                // The menu button toggles the start drawer.
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else
                {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                break;

            case R.id.main_topic_search:
                // The visibility of the result panel sets the button's role. When the panel is
                // hidden, the button runs a search. When it is shown, the button cancels, hides
                // the results and reloads the topic list.
                if (mCommentSearch.getVisibility() == View.GONE)
                {
                    // Text made only of whitespace trims to empty, so it gets a toast and no
                    // request is sent.
                    if (mTopicEdtSearch.getText().toString().trim().equals(""))
                    {
                        showToast("搜索内容不能为空");
                    } else
                    {
                        showLoadingDialog();
                        toSearchPosts();
                    }
                } else
                {
                    mCommentSearch.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mTopicBtnSearch.setText("搜索");
                    showLoadingDialog();
                    getTopicDates();
                }
                break;

            case R.id.drawer_tv_toCenter:
                if (isLogin())
                {
                    openActivity(MyCenterActivity.class);
                } else
                {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.drawer_btn_internship:

                // Clears the highlights, reports code 11 to the caller and closes with a
                // slide-out. No new activity is started here.
                recoverFlag();
                setResult(internship);
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);

                break;
            case R.id.drawer_btn_jobsearch:

                recoverFlag();
                // Works like the internship entry but reports code 12.
                setResult(formal);
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.drawer_btn_lesson:
                // Starts the lesson screen and finishes without a new setResult, so the caller
                // gets the code already set, 10 from onCreate.
                openActivity(MainLessonActivity.class);
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.drawer_btn_event:
                // Stays on this screen: closes the drawer, hides the search results and reloads
                // the topic list. If the search box held text, setText("") also fires the text
                // watcher, whose empty branch shows the dialog and calls getTopicDates as well.
                recoverFlag();
                mDrawerLayout.closeDrawer(Gravity.START);
                mCommentSearch.setVisibility(View.GONE);
                mRefreshLayout.setVisibility(View.VISIBLE);
                mTopicEdtSearch.setText("");
                showLoadingDialog();
                getTopicDates();
                break;
            case R.id.drawer_btn_settings:
                if (isLogin())
                {
                    openActivity(SystemSettingsActivity.class);
                } else
                {
                    showToast("请登录后再次尝试");
                }

                break;
            case R.id.drawer_btn_feedback:
                if (isLogin())
                {
                    openActivity(FeedBackActivity.class);
                } else
                {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_my_internship:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    // MyJobActivity is opened with "TAG" set to "3" here, "1" for my lesson and
                    // "2" for my job. The receiving activity reads this value.
                    bundle.putString("TAG", "3");
                    openActivity(MyJobActivity.class, bundle);
                } else
                {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_my_lesson:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", "1");
                    openActivity(MyJobActivity.class, bundle);
                } else
                {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_my_job:
                if (isLogin())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("TAG", "2");
                    openActivity(MyJobActivity.class, bundle);
                } else
                {
                    showToast("请登录后再次尝试");
                }
                break;
            case R.id.drawer_btn_logout:
                // Logout needs a logged-in user. Otherwise only a toast is shown.
                if (!isLogin())
                {
                    showToast("您还未登录哦亲");
                } else
                {
                    // Disabled so repeated taps cannot send a second logout while one is pending.
                    // Each failure path of toLogout enables it again.
                    mMenuLogout.setClickable(false);
                    showLoadingDialog();
                    toLogout();
                }

                break;
        }
    }

    /**
     * Posts type "068". On success it replaces mTopicDates with the "free" array and builds a new
     * adapter and click listener. Each outcome dismisses the loading dialog and stops the refresh
     * spinner, so callers may start either one before calling.
     */
    private void getTopicDates()
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "068");
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {


                Log.e(TAG, responseInfo.result);
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS))
                    {

                        // The anonymous TypeToken subclass keeps the generic List<TopicBean> type,
                        // so Gson knows to build TopicBean elements.
                        Type listType = new TypeToken<List<TopicBean>>()
                        {
                        }.getType();
                        // getString returns the JSON text of the "free" value, which Gson then
                        // parses. A missing key throws JSONException, which the catch below
                        // handles.
                        List<TopicBean> mTopicDatasResult = mGson.fromJson(jsonObject.getString("free"), listType);
                        // A null parse result leaves the previous list in place; the loading
                        // dialog and the refresh spinner are still cleared.
                        if (mTopicDatasResult != null)
                        {
                            // Clearing and refilling the same list keeps the click listener's
                            // position lookups aligned with the new adapter's rows.
                            mTopicDates.clear();
                            mTopicDates.addAll(mTopicDatasResult);
                            mCommonAdapter = new CommonAdapter<TopicBean>(mContext, mTopicDates, R.layout.layout_topic_item)
                            {
                                @Override
                                public void convert(ViewHolder helper, TopicBean item)
                                {
                                    // Each row shows the image, the read time with a minutes
                                    // suffix, the title, the source and the praise count with a
                                    // prefix.
                                    helper.setImageByUrl((ImageView) helper.getView(R.id.topic_item_img), item.getTlimg());
                                    helper.setText(R.id.topic_item_min, item.getReadtime() + "分钟阅读");
                                    helper.setText(R.id.topic_item_name, item.getTltitle());
                                    helper.setText(R.id.topic_item_cpname, item.getBefrom());
                                    helper.setText(R.id.topic_item_good, "赞" + item.getPraise());
                                }
                            };
                            mTopicListView.setAdapter(mCommonAdapter);
                            dismissLoadingDialog();
                            mSwipeRefresh.setRefreshing(false);
                            // Looks up the tapped topic by position in mTopicDates and passes its
                            // id to TopicDetailsActivity.
                            mTopicListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", mTopicDates.get(position).getId());
                                    openActivity(TopicDetailsActivity.class, bundle);
                                }
                            });
                        } else
                        {
                            dismissLoadingDialog();
                            mSwipeRefresh.setRefreshing(false);
                        }
                    } else
                    {

                        // Non-success statuses and parse errors close the dialog and stop the
                        // pull-to-refresh spinner.
                        dismissLoadingDialog();
                        mSwipeRefresh.setRefreshing(false);
                        showToast("获取数据失败");
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    mSwipeRefresh.setRefreshing(false);
                    showToast("JSON数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                Log.e("loade errer", s);
                showToast("网络连接失败");
                dismissLoadingDialog();
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * Sends the trimmed box text as "keywords" with type "077". If at least one category comes
     * back non-empty, the results panel replaces the topic list. If all four are empty, only a
     * toast is shown and the current view stays as it was.
     */
    private void toSearchPosts()
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "077");
        // This final copy is compared with the box text when the reply arrives.
        final String keywords = mTopicEdtSearch.getText().toString().trim();
        params.addBodyParameter("keywords", keywords);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                Log.e(TAG, responseInfo.result);
                // A reply for text the box no longer holds (an older keystroke, or a cleared box)
                // is dropped, so it cannot overwrite newer results.
                if (!keywords.equals(mTopicEdtSearch.getText().toString().trim()))
                {
                    return;
                }
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS))
                    {
                        Type mJobType = new TypeToken<List<JobBean>>()
                        {
                        }.getType();
                        Type mCompanyType = new TypeToken<List<CompanyBean>>()
                        {
                        }.getType();
                        Type mLessonType = new TypeToken<List<LessonBean>>()
                        {
                        }.getType();
                        Type mTopicType = new TypeToken<List<TopicBean>>()
                        {
                        }.getType();
                        // Each key feeds one section: "zhiwei" jobs, "gongsi" companies, "kecheng"
                        // lessons and "luntan" topics. A missing key throws JSONException and
                        // drops the whole reply.
                        List<JobBean> mJobsDatesResult = mGson.fromJson(jsonObject.getString("zhiwei"), mJobType);
                        List<CompanyBean> mCompanyDatesResult = mGson.fromJson(jsonObject.getString("gongsi"), mCompanyType);
                        List<LessonBean> mLessonDatesResult = mGson.fromJson(jsonObject.getString("kecheng"), mLessonType);
                        List<TopicBean> mTopicDatesResult = mGson.fromJson(jsonObject.getString("luntan"), mTopicType);
                        // A JSON null category counts as an empty one.
                        if (mJobsDatesResult == null) mJobsDatesResult = new ArrayList<>();
                        if (mCompanyDatesResult == null) mCompanyDatesResult = new ArrayList<>();
                        if (mLessonDatesResult == null) mLessonDatesResult = new ArrayList<>();
                        if (mTopicDatesResult == null) mTopicDatesResult = new ArrayList<>();
                        // Example: zero jobs, zero companies, two lessons and zero topics is not
                        // all empty, so the panel opens with only the lesson section visible. When
                        // all four are empty, the topic list or any earlier results stay on
                        // screen.
                        if (mJobsDatesResult.size() < 1 && mCompanyDatesResult.size() < 1 && mLessonDatesResult.size() < 1 && mTopicDatesResult.size() < 1)
                        {
                            dismissLoadingDialog();
                            showToast("暂无您搜索的内容哦，换个名字试试吧");
                        } else
                        {

                            // Swaps the topic list area for the results panel. Cancelling through
                            // the button or clearing the box swaps them back.
                            mCommentSearch.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);

                            // Hide each result section that has no entries
                            mCommentLayoutJob.setVisibility(mJobsDatesResult.size() < 1 ? View.GONE : View.VISIBLE);
                            mCommentLayoutCompany.setVisibility(mCompanyDatesResult.size() < 1 ? View.GONE : View.VISIBLE);
                            mCommentLayoutLesson.setVisibility(mLessonDatesResult.size() < 1 ? View.GONE : View.VISIBLE);
                            mCommentLayoutTopic.setVisibility(mTopicDatesResult.size() < 1 ? View.GONE : View.VISIBLE);
                            mJobDates.clear();
                            mJobDates.addAll(mJobsDatesResult);
                            // Reassigning mCommonAdapter only changes this field. The topic
                            // ListView keeps the adapter it was given.
                            mCommonAdapter = new CommonAdapter<JobBean>(mContext, mJobDates, R.layout.layout_post_list_item)
                            {
                                @Override
                                public void convert(ViewHolder helper, JobBean item)
                                {
                                    // The hot badge is shown when getHot() is "0" and hidden for
                                    // any other value.
                                    if (item.getHot().equals("0"))
                                    {
                                        helper.getView(R.id.main_job_hot).setVisibility(View.VISIBLE);
                                    } else
                                    {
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
                            mCommentJobList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", mJobDates.get(position).getId());
                                    openActivity(JobDetailsActivity.class, bundle);
                                }
                            });
                            mSearchCompany.clear();
                            mSearchCompany.addAll(mCompanyDatesResult);
                            mCommentCompanyList.setAdapter(new CommonAdapter<CompanyBean>(mContext, mSearchCompany, R.layout.layout_post_list_item)
                            {
                                @Override
                                public void convert(ViewHolder holder, CompanyBean companyBean)
                                {
                                    // Company, lesson and topic rows reuse the job row layout and
                                    // hide the parts they do not fill: v1 and the department text,
                                    // and for companies also main_job_web.
                                    holder.getView(R.id.v1).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_department).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_web).setVisibility(View.GONE);
                                    holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), companyBean.getCpimg());
                                    holder.setText(R.id.main_job_name, companyBean.getCpname());
                                }
                            });
                            mCommentCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    // Company, lesson and topic clicks do nothing unless isLogin()
                                    // is true, while job clicks open details either way.
                                    if (isLogin())
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", mSearchCompany.get(position).getId());
                                        openActivity(CpDetailsActivity.class, bundle);
                                    }

                                }
                            });

                            mSearchLesson.clear();
                            mSearchLesson.addAll(mLessonDatesResult);
                            mCommentLessonList.setAdapter(new CommonAdapter<LessonBean>(mContext, mSearchLesson, R.layout.layout_post_list_item)
                            {
                                @Override
                                public void convert(ViewHolder holder, LessonBean item)
                                {
                                    holder.getView(R.id.v1).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_department).setVisibility(View.GONE);
                                    // Lessons come in two shapes. When pptvid is "ppt" the row is
                                    // filled from the upper-case getters, and otherwise from the
                                    // lower-case ones.
                                    if (item.getPptvid().equals("ppt"))
                                    {
                                        holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), item.getCOURSEIMG());
                                        holder.setText(R.id.main_job_name, item.getCOURSETITLE());
                                        holder.setText(R.id.main_job_web, item.getTEACHER());
                                    } else
                                    {

                                        holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), item.getImage());
                                        holder.setText(R.id.main_job_name, item.getCoursetitle());
                                        holder.setText(R.id.main_job_web, item.getTeacher());
                                    }
                                }
                            });
                            mCommentLessonList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    if (isLogin())
                                    {
                                        // A "ppt" lesson opens with its id and pv "10". Any other
                                        // lesson passes its id as "lessonid", its vid as "id", and
                                        // pv "11".
                                        if (mSearchLesson.get(position).getPptvid().equals("ppt"))
                                        {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", mSearchLesson.get(position).getId());
                                            bundle.putString("pv", "10");
                                            openActivity(LessonDetailsActivity.class, bundle);
                                        } else
                                        {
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
                            mCommentTopicList.setAdapter(new CommonAdapter<TopicBean>(mContext, mSearchTopic, R.layout.layout_post_list_item)
                            {
                                @Override
                                public void convert(ViewHolder holder, TopicBean item)
                                {
                                    holder.getView(R.id.v1).setVisibility(View.GONE);
                                    holder.getView(R.id.main_job_department).setVisibility(View.GONE);
                                    holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img), item.getTlimg());
                                    holder.setText(R.id.main_job_name, item.getTltitle());
                                }
                            });
                            mCommentTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                                {
                                    if (isLogin())
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", mSearchTopic.get(position).getId());
                                        openActivity(TopicDetailsActivity.class, bundle);
                                    }
                                }
                            });
                            dismissLoadingDialog();
                            // OnClick picks the button's role from the panel's visibility, not
                            // from this label, so the label is for display only.
                            mTopicBtnSearch.setText("取消");
                        }
                    } else
                    {
                        // A non-success status leaves the current view and results unchanged.
                        showToast("获取数据失败");
                        dismissLoadingDialog();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    showToast("JSON数据解析失败");
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                Log.e("loade errer", s);
                dismissLoadingDialog();
                showToast("网络连接失败");
            }
        });
    }


    /**
     * Runs after onCreate and on each return to this screen, so a login made in another activity
     * shows in the drawer header on coming back.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (isLogin())
        {
            mMenuUnLogin.setVisibility(View.GONE);
            mMenuIsLogin.setVisibility(View.VISIBLE);
        } else
        {
            mMenuIsLogin.setVisibility(View.GONE);
            mMenuUnLogin.setVisibility(View.VISIBLE);
        }
        getUserInfo();
    }


    /**
     * Posts type "031" with the stored phone. On success it removes the stored "ID" and
     * "username_password", updates the header and finishes with a slide-out. Every other outcome
     * keeps the screen and enables the logout button again.
     */
    private void toLogout()
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "031");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                Log.e(TAG, responseInfo.result);
                try
                {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS))
                    {
                        showToast("退出成功");
                        dismissLoadingDialog();
                        MySharedPreferences.remove(mContext, "ID");
                        MySharedPreferences.remove(mContext, "username_password");
                        // Re-reads "ID" after the removal to choose the header. A null or empty
                        // value counts as logged out: the default head image returns and the
                        // button is enabled again.
                        if (MySharedPreferences.getValueByKey(mContext, "ID") != null && !MySharedPreferences.getValueByKey(mContext, "ID").equals(""))
                        {
                            mMenuUnLogin.setVisibility(View.GONE);
                            mMenuIsLogin.setVisibility(View.VISIBLE);
                        } else
                        {
                            mMenuIsLogin.setVisibility(View.GONE);
                            mMenuUnLogin.setVisibility(View.VISIBLE);
                            mMenuHead.setImageResource(R.drawable.menu_head);
                            mMenuLogout.setClickable(true);
                        }
                        // Finishes on either header branch. The caller receives the result code
                        // already set, 10 unless a drawer entry changed it.
                        finish();
                        overridePendingTransition(0, R.anim.base_slide_right_out);
                    } else
                    {
                        showToast("服务器异常，请重试");
                        dismissLoadingDialog();
                        mMenuLogout.setClickable(true);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    showToast("JSON解析错误");
                    dismissLoadingDialog();
                    mMenuLogout.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                Log.e("loade errer", e + s);
                dismissLoadingDialog();
                showToast("连接网络失败，请检查网络设置");
                mMenuLogout.setClickable(true);
            }
        });
    }

    /**
     * Posts type "018" with the stored phone and fills the drawer header from "userinfo". A
     * non-success status or a JSON error is only logged. A network failure also shows a toast.
     */
    private void getUserInfo()
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "018");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        Log.e("MainTopicActivity", UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo)
            {


                Log.e(TAG, stringResponseInfo.result);
                try
                {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS))
                    {
                        // All four fields are read before any view changes, so a missing key among
                        // them throws and leaves the header as it was.
                        JSONObject mJsonObject = jsonObject.getJSONObject("userinfo");
                        String logo = mJsonObject.getString("logo");
                        String name = mJsonObject.getString("name");
                        String school = mJsonObject.getString("school");
                        String grade = mJsonObject.getString("giade");

                        // An image is loaded only when the logo is longer than one character. An
                        // empty or one-character logo keeps the current image.
                        if (logo.length() > 1)
                        {
                            bitmapUtils.display(mMenuHead, logo);
                        }
                        // An empty name falls back to the "telephone" field of userinfo.
                        if (name.length() >= 1)
                        {
                            mMenuName.setText(name);
                        } else
                        {
                            mMenuName.setText(mJsonObject.getString("telephone"));
                        }
                        View view1 = findViewById(R.id.v1);
                        // Example: school "" and grade "A" are both at most one character, so v1
                        // is hidden and the school and class texts keep their old values. If
                        // either is longer, both texts are set.
                        if (school.length() <= 1 && grade.length() <= 1)
                        {
                            view1.setVisibility(View.GONE);
                        } else
                        {
                            view1.setVisibility(View.VISIBLE);
                            mMenuSchool.setText(school);
                            mMenuClass.setText(grade);
                        }
                    } else
                    {
                        Log.e("STATUS", STATUS);
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                Log.e("loade errer", e + s);
                showToast("连接网络失败，请检查网络设置");
            }
        });
    }

    /**
     * Resets the drawer rows to unselected: all three marker views visible and all four rows
     * transparent. Callers then highlight one row, as onCreate does for the event row.
     */
    private void recoverFlag()
    {
        mLeftV1.setVisibility(View.VISIBLE);
        mLeftV2.setVisibility(View.VISIBLE);
        mLeftV3.setVisibility(View.VISIBLE);
        mMenuInternship.setBackgroundResource(R.color.comm_transparent);
        mMenuJobSearch.setBackgroundResource(R.color.comm_transparent);
        mMenuLesson.setBackgroundResource(R.color.comm_transparent);
        mMenuEvent.setBackgroundResource(R.color.comm_transparent);
    }

    /**
     * A back press on ACTION_DOWN is consumed. It closes the drawer if it is open, and otherwise
     * finishes the activity. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean event_b;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
            {
                mDrawerLayout.closeDrawer(Gravity.START);
            } else
            {
                // The slide-out transition is used only when more than 2000 ms have passed since
                // exitTime. Otherwise the activity finishes with the default transition.
                if (System.currentTimeMillis() - exitTime > 2000)
                {
                    finish();
                    overridePendingTransition(0, R.anim.base_slide_right_out);
                } else
                {
                    finish();
                }
            }
            event_b = true;
        } else
        {
            event_b = super.onKeyDown(keyCode, event);
        }

        return event_b;
    }
}
