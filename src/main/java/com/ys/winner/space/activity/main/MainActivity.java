/*
 * Runs the main screen, which has a pull-to-refresh job list, a keyword search that swaps the list
 * for a panel of job, company, lesson and topic results, a left drawer with account and navigation
 * entries, and a drop-down for picking a job category. The int field check records the picked
 * category, and every reload path reads it: 1 calls getPostDates, while 2, 3 and 4 call searchJob
 * with num "1", "0" and "2". Every request is a POST through the inherited httpUtils to
 * UrlUtil.getURL(), and each callback branch must end the loading dialog and the refresh spinner
 * itself. onResume redraws the drawer's login state and asks the server for user details each time
 * the screen comes back.
 */
package com.ys.winner.space.activity.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ys.winner.space.views.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends BaseScActivity {
	/**
	 * Values that onActivityResult compares with the returned resultCode, whatever the requestCode
	 * was. initial only resets check to 1 and closes the drawer. internship and formal also
	 * reselect a drawer entry and reload the list.
	 */
	private static final int initial = 10;
	private static final int internship = 11;
	private static final int formal = 12;
	/**
	 * Request code for both the lesson screen and the topic screen. onActivityResult never reads
	 * the request code, so reusing it for both screens has no effect on what it does.
	 */
	private static final int LESSON = 1000;
	private final static String TAG = "MainActivity";

	// Toolbar
	@ViewInject(R.id.my_awesome_toolbar)
	private Toolbar mToolbar;
	// 搜索按钮
	@ViewInject(R.id.main_ib_search)
	private ImageButton ibSearch = null;
	// 侧滑菜单
	@ViewInject(R.id.main_tb_menu)
	private LinearLayout mainMenu = null;
	// 搜索文本
	@ViewInject(R.id.main_tb_search)
	private EditText mMainEdtSearch = null;
	// 选择岗位按钮
	@ViewInject(R.id.main_drop)
	private LinearLayout mainDrop;
	/**
	 * Arrow icon next to the category picker. It switches to more_buttom when the popup opens, and
	 * the popup's dismiss listener sets it back to more.
	 */
	@ViewInject(R.id.main_drop_img)
	private ImageButton mainDropImg;
	// DrawLayout
	@ViewInject(R.id.drawer_layout)
	private DrawerLayout mDrawerLayout;
	// 下拉刷新
	@ViewInject(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout mSwipeRefresh;
	/**
	 * Holds the normal job list. The code keeps this view and mCommentSearch in opposite states:
	 * when one is VISIBLE the other is GONE.
	 */
	@ViewInject(R.id.main_content_view)
	private LinearLayout mMainContentView;
	@ViewInject(R.id.main_job)
	private ListView mJobList = null;


	// 左侧滑选项
	@ViewInject(R.id.drawer_btn_internship)
	private LinearLayout mMenuInternship;
	@ViewInject(R.id.drawer_btn_jobsearch)
	private LinearLayout mMenuJobSearch;
	@ViewInject(R.id.drawer_btn_event)
	private LinearLayout mMenuEvent;
	@ViewInject(R.id.drawer_btn_lesson)
	private LinearLayout mMenuLesson;
	@ViewInject(R.id.drawer_iv_head)
	private ImageView mMenuHead;
	@ViewInject(R.id.drawer_tv_name)
	private TextView mMenuName;
	@ViewInject(R.id.drawer_tv_school)
	private TextView mMenuSchool;
	@ViewInject(R.id.drawer_tv_class)
	private TextView mMenuClass;
	@ViewInject(R.id.drawer_btn_logout)
	private Button mMenuLogout;
	@ViewInject(R.id.drawer_rl_layout)
	private RelativeLayout mMenuIsLogin;
	@ViewInject(R.id.drawer_tv_unLogin)
	private TextView mMenuUnLogin;
	/**
	 * Reassigned on every list load, so it refers to whichever adapter was built last, for either
	 * mJobList or the search panel's job list.
	 */
	private CommonAdapter<JobBean> mCommonAdapter;
	/**
	 * Marker views beside the drawer entries. Selecting an entry hides the markers next to it with
	 * INVISIBLE, and recoverFlag makes all three visible again.
	 */
	@ViewInject(R.id.left_v1)
	private View mLeftV1;
	@ViewInject(R.id.left_v2)
	private View mLeftV2;
	@ViewInject(R.id.left_v3)
	private View mLeftV3;

	//找工作下左上角按钮
	private TextView jobPractice,jobFull,jobPart;
	// 首页按钮
	@ViewInject(R.id.main_job_btn)
	private Button jobbtn;
	/**
	 * Category label in the toolbar. The popup options set it to the chosen option's text, and the
	 * drawer selections and onResume reset it to main_top_tv.
	 */
	@ViewInject(R.id.main_post_select)
	private TextView mMainPostSelect;

	//搜索列表
	@ViewInject(R.id.comment_search_layout)
	private ScrollView mCommentSearch;

	//职位
	@ViewInject(R.id.comment_search_layout_job)
	private LinearLayout mCommentLayoutJob;
	@ViewInject(R.id.comment_search_job)
	private MyListView mCommentJobList;


	//公司
	@ViewInject(R.id.comment_search_layout_company)
	private LinearLayout mCommentLayoutCompany;
	@ViewInject(R.id.comment_search_company)
	private MyListView mCommentCompanyList;

	//课程
	@ViewInject(R.id.comment_search_layout_lesson)
	private LinearLayout mCommentLayoutLesson;
	@ViewInject(R.id.comment_search_lesson)
	private MyListView mCommentLessonList;

	//话题
	@ViewInject(R.id.comment_search_layout_topic)
	private LinearLayout mCommentLayoutTopic;
	@ViewInject(R.id.comment_search_topic)
	private MyListView mCommentTopicList;

	/**
	 * Backing lists for the four search sections. A successful search clears and refills each one
	 * in place, and the item click listeners read them by position, so a tapped row always indexes
	 * the same list its adapter shows.
	 */
	private List<LessonBean> mSearchLesson = new ArrayList<>();
	private List<TopicBean> mSearchTopic = new ArrayList<>();
	private List<CompanyBean> mSearchCompany = new ArrayList<>();
	private List<JobBean> mSearchJob = new ArrayList<>();

	/**
	 * Popup view and window for the category picker. A null popWindow means no popup exists, and
	 * exitPopupWindow sets it back to null so the next tap builds a new one.
	 */
	private View mView = null;
	private PopupWindow popWindow = null;

	/**
	 * Backing list of the main job list. getPostDates and searchJob both clear and refill it
	 * instead of replacing it, and the row click listener reads it at the moment of the tap.
	 */
	private List<JobBean> mJobDates = new ArrayList<>();
	/**
	 * Current category: 1 for the getPostDates list, 2 for searchJob("1"), 3 for searchJob("0"), 4
	 * for searchJob("2"). It is written by the drawer entries, the popup options and
	 * onActivityResult, and read by the text watcher, the refresh listener and the search button.
	 */
	private int check;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Original left padding of the internship drawer entry. It is captured once in onCreate and
	 * reapplied to whichever entry gets selected.
	 */
	private int left;
	@ViewInject(R.id.main_tb_searchbtn)
	private Button mBtnToSearch;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
	 * the first back press always shows the toast instead of closing the screen.
	 */
	private long exitTime = 0;
	private AppCompatDelegate delegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Fills every @ViewInject field and binds the @OnClick method. It must run before any of
		// those fields is used below, or they are still null.
		ViewUtils.inject(this);
		delegate = getDelegate();
		delegate.onCreate(savedInstanceState);
		delegate.setSupportActionBar(mToolbar);
		// Set before the first load, so a pull-to-refresh or a cleared search box before any
		// category choice goes to getPostDates.
		check = 1;

		// First load of the list. No showLoadingDialog call comes before it, unlike the later
		// reloads.
		getPostDates();

		// Read before any setPadding call in this class changes the entry, so it holds the
		// layout's own value.
		left = mMenuInternship.getPaddingLeft();

		//监听editView 文本改变
		mMainEdtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length()>0){
					toSearchPosts();
				}else{
				  // An emptied box closes the results panel, resets the button label and reloads
				  // the list for the current category.
				  mCommentSearch.setVisibility(View.GONE);
				  mMainContentView.setVisibility(View.VISIBLE);
				  mBtnToSearch.setText("搜索");
				  // Maps check to a request: 1 goes to getPostDates, 2 to num "1", 3 to num "0",
				  // and any other value to num "2".
				  if (check==1){
					  showLoadingDialog();
					  getPostDates();
				  }else  if(check==2) {
					  showLoadingDialog();
					  searchJob("1");
				  }else if(check==3){
					  showLoadingDialog();
					  searchJob("0");
				  }else{
					  showLoadingDialog();
					  searchJob("2");
				  }

				}
			}
		});

		// Chooses the drawer header (logged-in block or not-logged-in text) from isLogin. onResume
		// repeats this same check, which also runs right after onCreate.
		if (isLogin()) { // 已经登陆
			mMenuUnLogin.setVisibility(View.GONE);
			mMenuIsLogin.setVisibility(View.VISIBLE);
		} else {
			mMenuIsLogin.setVisibility(View.GONE);
			mMenuUnLogin.setVisibility(View.VISIBLE);
			mMenuHead.setImageResource(R.drawable.menu_head);
		}
		// 刷新
		mSwipeRefresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Keeps the spinner on until the request ends. getPostDates and searchJob
						// turn it off however it ends.
						mSwipeRefresh.setRefreshing(true);
						// Same mapping from check to request as the text watcher, but with no
						// loading dialog, because the swipe spinner is already on screen.
						if (check == 1) {
							// 实习
							getPostDates();
						} else if (check == 2) {
							// 全职
							 searchJob("1");
						} else if (check == 3) {
							// 兼习
							 searchJob("0");
						} else {
							// 兼职
							 searchJob("2");
						}
					}
				});
	}

	/**
	 * One handler serves every listed id. An id must appear both in this annotation and as a case
	 * in the switch to do anything.
	 */
	@OnClick({R.id.main_tb_menu, R.id.main_tb_searchbtn, R.id.main_drop,
			R.id.drawer_btn_internship, R.id.drawer_btn_jobsearch,
			R.id.drawer_btn_lesson, R.id.drawer_btn_event,
			R.id.drawer_btn_settings, R.id.drawer_btn_feedback,
			R.id.drawer_tv_toCenter, R.id.drawer_btn_my_internship,
			R.id.drawer_btn_my_lesson, R.id.drawer_btn_my_job,
			R.id.drawer_btn_logout })
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.main_tb_menu: // 侧滑菜单按钮
			// Toggles the left drawer by its current open state.
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				mDrawerLayout.openDrawer(Gravity.START);
			}
			break;
		case R.id.main_tb_searchbtn: // 搜索
			// The search button toggles. While results are hidden it searches and its label
			// becomes 取消. While they show, it closes them and reloads the list that check holds.
			if (mCommentSearch.getVisibility()==View.GONE) {
				// Trimming means a box holding only spaces counts as empty, so no request is sent.
				if (mMainEdtSearch.getText().toString().trim().equals("")) {

					showToast("搜索内容不能为空");
				} else {
					// A search from the button shows the loading dialog. A search from typing does
					// not, yet both reach the same dismiss calls in toSearchPosts.
					showLoadingDialog();
					toSearchPosts();
                             }
			} else {
				mCommentSearch.setVisibility(View.GONE);
				mMainContentView.setVisibility(View.VISIBLE);
				mBtnToSearch.setText("搜索");
				showLoadingDialog();
				if (check == 1) {
					getPostDates();
				} else {
					// Nested form of the mapping used elsewhere. For example, check 3 gives "0"
					// and check 4 gives "2".
					searchJob(check == 2 ? "1" : check == 3 ? "0" : "2");
				}
			}
			break;

		case R.id.main_drop: // 选择岗位
			// Switches the arrow first. The popup's dismiss listener restores it, even if the
			// popup is closed by an outside tap.
			mainDropImg.setBackgroundResource(R.drawable.more_buttom);
			// Does nothing while a popup already exists, because showPopupWindow only builds one
			// when popWindow is null.
			showPopupWindow(view);
			break;

		case R.id.drawer_tv_toCenter: // 跳转到个人中心
			if (isLogin()) { // 是否已经登陆
				openActivity(MyCenterActivity.class);
			} else {
				openActivity(LoginActivity.class);
			}
			break;

		case R.id.drawer_btn_internship: // 实习
			// Clears every entry's highlight and shows all markers, so only the entry marked below
			// ends up selected.
			recoverFlag();// 恢复标志位
			// 编辑框回复
			check = 1;
			// check is set before the box is cleared because clearing fires afterTextChanged,
			// whose empty branch reads check to choose the reload.
			mMainEdtSearch.setText("");
			mCommentSearch.setVisibility(View.GONE);
			mMainContentView.setVisibility(View.VISIBLE);
			// Marks this entry as selected: highlight background, hidden marker and the saved left
			// padding.
			mMenuInternship.setBackgroundResource(R.color.left_select_bg);
			mLeftV1.setVisibility(View.INVISIBLE);
			mMenuInternship.setPadding(left, 0, 0, 0);
			mDrawerLayout.closeDrawer(Gravity.START);
			// Puts back the default category label, since the popup may have replaced it with an
			// option's text.
			mMainPostSelect.setText(R.string.main_top_tv);
			showLoadingDialog();
			getPostDates();
			break;
		case R.id.drawer_btn_jobsearch: // 全职
			recoverFlag();// 恢复标志位
			//编辑框恢复
			check = 2;
			mMainEdtSearch.setText("");
			mCommentSearch.setVisibility(View.GONE);
			mMainContentView.setVisibility(View.VISIBLE);
			mMenuJobSearch.setBackgroundResource(R.color.left_select_bg);
			mMenuJobSearch.setPadding(left, 0, 0, 0);
			// Both markers next to this entry are hidden.
			mLeftV1.setVisibility(View.INVISIBLE);
			mLeftV2.setVisibility(View.INVISIBLE);
			mDrawerLayout.closeDrawer(Gravity.START);
			mMainPostSelect.setText(R.string.main_top_tv);
			showLoadingDialog();
			searchJob("1");
			break;
		case R.id.drawer_btn_lesson: // 课程
			// Lesson and topic screens open only for a logged-in user. Otherwise only a toast
			// appears.
			if (isLogin()) {
				Intent mIntent = new Intent();
				mIntent.setClass(MainActivity.this, MainLessonActivity.class);
				// Opened for a result, so the lesson screen can return the internship or formal
				// result code and have onActivityResult switch the list.
				startActivityForResult(mIntent, LESSON);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			} else {
				showToast("请登录后再次尝试");
			}
			break;
		case R.id.drawer_btn_event: // 话题
			if (isLogin()) {
				Bundle bundle = new Bundle();
				// The topic screen receives "WHO" = "main" as an extra.
				bundle.putString("WHO", "main");
				Intent mIntent = new Intent();
				mIntent.putExtras(bundle);
				mIntent.setClass(MainActivity.this, MainTopicActivity.class);
				startActivityForResult(mIntent, LESSON);
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			} else {
				showToast("请登录后再次尝试");
			}
			break;

		case R.id.drawer_btn_settings: // 设置
			if (isLogin()) {
				openActivity(SystemSettingsActivity.class);
			} else {
				showToast("请登录后再次尝试");
			}
			break;
		case R.id.drawer_btn_feedback: // 意见反馈
			if (isLogin()) {
				openActivity(FeedBackActivity.class);
			} else {
				showToast("请登录后再次尝试");
			}
			break;

		// The three "my" entries open the same MyJobActivity and differ only in the "TAG" string
		// extra: "3", "1" or "2".
		case R.id.drawer_btn_my_internship: // 我的实习
			if (isLogin()) { // 是否已经登陆
				Bundle bundle = new Bundle();
				bundle.putString("TAG", "3");
				openActivity(MyJobActivity.class, bundle);
			} else {
				showToast("请登录后再次尝试");
			}
			break;
		case R.id.drawer_btn_my_lesson: // 我的课程
			if (isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putString("TAG", "1");
				openActivity(MyJobActivity.class, bundle);
			} else {
				showToast("请登录后再次尝试");
			}

			break;
		case R.id.drawer_btn_my_job: // 我的职位
			if (isLogin()) {
				Bundle bundle = new Bundle();
				bundle.putString("TAG", "2");
				openActivity(MyJobActivity.class, bundle);
			} else {
				showToast("请登录后再次尝试");
			}
			break;

		case R.id.drawer_btn_logout: // 推出当前用户
			if (isLogin()) { // 是否已经登陆

				// Blocks repeat taps while logout is in flight. Every reply and a network
				// failure make it clickable again.
				mMenuLogout.setClickable(false);
				// The dialog and the disabled button stay in place until toLogout's callback runs.
				showLoadingDialog();
				toLogout();

			} else {
				showToast("您还未登录哦亲");
			}
			break;
		}
	}

	/**
	 * Sends the trimmed keywords and expects a reply with four arrays under the keys zhiwei,
	 * gongsi, kecheng and luntan. Gson parses them into job, company, lesson and topic lists. Each
	 * section of the panel is shown only if its list is non-empty. If all four are empty, only a
	 * toast appears and the panel stays as it was.
	 */
	private void toSearchPosts() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "077");
		// Captured as final so the callback can compare it with whatever the box holds when the
		// reply arrives.
		final String keywords = mMainEdtSearch.getText().toString().trim();
		params.addBodyParameter("keywords",keywords);

		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG,responseInfo.result);
						// A reply for text the box no longer holds (an older keystroke, or a
						// cleared box) is dropped, so it cannot overwrite newer results.
						if (!keywords.equals(mMainEdtSearch.getText().toString().trim())) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(
							 responseInfo.result);

							String STATUS = jsonObject.getString("STATUS");
							// Only STATUS "11111" counts as success. Any other value gives a toast
							// and no change to the panel.
							if ("11111".equals(STATUS)) {

								// TypeToken subclasses keep the generic element type, which Gson
								// needs to build typed lists instead of untyped maps.
								Type mJobType = new TypeToken<List<JobBean>>() {
								}.getType();
								Type mCompanyType = new TypeToken<List<CompanyBean>>() {
								}.getType();
								Type mLessonType = new TypeToken<List<LessonBean>>() {
								}.getType();
								Type mTopicType = new TypeToken<List<TopicBean>>() {
								}.getType();
								// getString throws JSONException if a key is missing, so one
								// absent category sends the whole reply to the catch block. A JSON
								// null value comes back as the text "null", which Gson parses to a
								// null list.
								List<JobBean> mJobsDatesResult = mGson
										.fromJson(
												jsonObject.getString("zhiwei"),
												mJobType);
								List<CompanyBean> mCompanyDatesResult = mGson
										.fromJson(
												jsonObject.getString("gongsi"),
												mCompanyType);
								List<LessonBean> mLessonDatesResult = mGson
										.fromJson(
												jsonObject
														.getString("kecheng"),
												mLessonType);
								List<TopicBean> mTopicDatesResult = mGson
										.fromJson(
												jsonObject.getString("luntan"),
												mTopicType);
								// A JSON null category counts as an empty one.
								if (mJobsDatesResult == null) mJobsDatesResult = new ArrayList<>();
								if (mCompanyDatesResult == null) mCompanyDatesResult = new ArrayList<>();
								if (mLessonDatesResult == null) mLessonDatesResult = new ArrayList<>();
								if (mTopicDatesResult == null) mTopicDatesResult = new ArrayList<>();
								// Example: 0 jobs, 0 companies, 0 lessons and 0 topics leads here,
								// so the panel is not shown and the button keeps its current
								// label.
								if (mJobsDatesResult.size()<1&&mCompanyDatesResult.size()<1&&mLessonDatesResult.size()<1&&mTopicDatesResult.size()<1) {
								   dismissLoadingDialog();
									showToast("暂无您搜索的内容哦，换个名字试试吧");
								}else{
									mCommentSearch.setVisibility(View.VISIBLE);
									mMainContentView.setVisibility(View.GONE);
									// Each section is hidden on its own. With 2 jobs and 0
									// companies, for example, only the job section and any other
									// non-empty sections show.
									mCommentLayoutJob.setVisibility(mJobsDatesResult.size()<1 ? View.GONE : View.VISIBLE);
									mCommentLayoutCompany.setVisibility(mCompanyDatesResult.size()<1 ? View.GONE : View.VISIBLE);
									mCommentLayoutLesson.setVisibility(mLessonDatesResult.size()<1 ? View.GONE : View.VISIBLE);
									mCommentLayoutTopic.setVisibility(mTopicDatesResult.size()<1 ? View.GONE : View.VISIBLE);
									    //实习岗位列表
										mSearchJob.clear();
										mSearchJob.addAll(mJobsDatesResult);
										// A new adapter for every search. Assigning it to
										// mCommonAdapter drops the field's reference to the main
										// list's adapter, but mJobList keeps its own.
										mCommonAdapter = new CommonAdapter<JobBean>(
												mContext, mSearchJob,
												R.layout.layout_post_list_item) {
											@Override
											public void convert(
													ViewHolder helper,
                                             JobBean item) {

												// A hot value of "0" shows the hot badge. Any other
												// value hides it, which matters because list rows
												// are reused.
												if (item.getHot().equals("0")) {
													helper.getView(
															R.id.main_job_hot)
															.setVisibility(
																	View.VISIBLE);
												} else {
													helper.getView(
															R.id.main_job_hot)
															.setVisibility(
																	View.GONE);
												}
												helper.setImageByUrl(
														(ImageView) helper
																.getView(R.id.main_job_item_img),
														item.getCpimg());
												helper.setText(
                                                 R.id.main_job_web,
														item.getCpname());
												helper.setText(
                                                   R.id.main_job_department,
														item.getCpbm());
												helper.setText(
														R.id.main_job_name,
														item.getHeading());

											}
										};
										mCommentJobList.setAdapter(mCommonAdapter);
										mCommonAdapter.notifyDataSetChanged();
										mCommentJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												Bundle bundle = new Bundle();
												bundle.putString("id",
														mSearchJob.get(position).getId());
												// Job results open their details without a login
												// check. The company, lesson and topic rows below
												// check isLogin first.
												openActivity(JobDetailsActivity.class,
														bundle);
											}
										});

									    //公司搜索列表
                                        mSearchCompany.clear();
                                        mSearchCompany.addAll(mCompanyDatesResult);
                                        mCommentCompanyList.setAdapter(new CommonAdapter<CompanyBean>(mContext,mSearchCompany,R.layout.layout_post_list_item) {
											@Override
											public void convert(ViewHolder holder, CompanyBean companyBean) {
												// Company rows reuse the job row layout and hide the
												// views a company result does not fill.
												holder.getView(R.id.v1).setVisibility(View.GONE);
												holder.getView(R.id.main_job_department).setVisibility(View.GONE);
												holder.getView(R.id.main_job_web).setVisibility(View.GONE);
												holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img),companyBean.getCpimg());
												holder.setText(R.id.main_job_name,companyBean.getCpname());
											}
										});
										mCommentCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												if (isLogin()) {
													Bundle bundle = new Bundle();
													bundle.putString("id",
															mSearchCompany.get(position).getId());
													openActivity(CpDetailsActivity.class,
															bundle);
												} else {
													showToast("您还未登录哦！");
												}
											}
										});

									   //课程列表
                                        mSearchLesson.clear();
                                        mSearchLesson.addAll(mLessonDatesResult);
                                        mCommentLessonList.setAdapter(new CommonAdapter<LessonBean>(mContext,mSearchLesson,R.layout.layout_post_list_item) {
											@Override
											public void convert(ViewHolder holder, LessonBean item) {
												holder.getView(R.id.v1).setVisibility(View.GONE);
												holder.getView(R.id.main_job_department).setVisibility(View.GONE);
												// Lesson results come in two forms. When getPptvid
												// is "ppt" the row reads the upper-case getters
												// (COURSEIMG, COURSETITLE, TEACHER); otherwise it
												// reads image, coursetitle and teacher.
												if (item.getPptvid().equals("ppt")){
													holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img),
															item.getCOURSEIMG());
													holder.setText(R.id.main_job_name,item.getCOURSETITLE());
													holder.setText(R.id.main_job_web,item.getTEACHER());
												}else{
													holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img),
                                                             item.getImage());
													holder.setText(R.id.main_job_name,item.getCoursetitle());
													holder.setText(R.id.main_job_web,item.getTeacher());
												}

											}
										});

										mCommentLessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												if (isLogin()) {
													// The same "ppt" split decides the extras. A "ppt"
													// lesson passes its id with pv "10". Any other
													// lesson passes lessonid = id, id = vid and pv "11".
													if (mSearchLesson.get(position).getPptvid().equals("ppt")){
														Bundle bundle = new Bundle();
														bundle.putString(
																"id",
																mSearchLesson.get(
																		position)
																		.getId());
														bundle.putString("pv", "10");
														openActivity(
																LessonDetailsActivity.class,
																bundle);
													}else{
														Bundle bundle = new Bundle();
														bundle.putString(
                                                          "lessonid",
																mSearchLesson.get(
																		position)
																		.getId());
														bundle.putString("id",
                                                             mSearchLesson.get(
																		position)
																		.getVid());
														bundle.putString("pv", "11");
														openActivity(
																LessonDetailsActivity.class,
																bundle);
													}

												} else {

													showToast("您还未登陆哦！");
												}
											}
										});
										//话题列表
                                        mSearchTopic.clear();
                                        mSearchTopic.addAll(mTopicDatesResult);
                                        mCommentTopicList.setAdapter(new CommonAdapter<TopicBean>(mContext,mSearchTopic,R.layout.layout_post_list_item) {
											@Override
											public void convert(ViewHolder holder, TopicBean item) {
												holder.getView(R.id.v1).setVisibility(View.GONE);
												holder.getView(R.id.main_job_department).setVisibility(View.GONE);
												holder.setImageByUrl((ImageView) holder.getView(R.id.main_job_item_img),
														item.getTlimg());
												holder.setText(R.id.main_job_name,item.getTltitle());
											}
										});
										mCommentTopicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												if (isLogin()) {
													Bundle bundle = new Bundle();
													bundle.putString(
															"id",
                                                         mSearchTopic.get(position)
																	.getId());
													openActivity(
                                                      TopicDetailsActivity.class,
															bundle);

												} else {

													showToast("您还未登录哦！");
												}
											}
										});

									// Setting the label to 取消 matches the panel now being visible,
									// which is the state the search button's toggle tests.
									dismissLoadingDialog();
									mBtnToSearch.setText("取消");
								}
							} else {
								// Shown when the reply parses but STATUS is not "11111".
								showToast("获取数据失败");
								dismissLoadingDialog();

							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("JSON数据解析失败");
							dismissLoadingDialog();

						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.e("loade errer", s);
						dismissLoadingDialog();

						showToast("网络连接失败");
					}
				});
	}

	/**
	 * Runs after onCreate and after every return from another screen. It redraws the drawer header
	 * from isLogin, asks for user details each time whether or not a user is logged in, and resets
	 * the category label.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isLogin()) { // 已经登陆
			mMenuUnLogin.setVisibility(View.GONE);
			mMenuIsLogin.setVisibility(View.VISIBLE);
		} else {
			mMenuIsLogin.setVisibility(View.GONE);
			mMenuUnLogin.setVisibility(View.VISIBLE);
			mMenuHead.setImageResource(R.drawable.menu_head);
		}
	  	// 获得用户信息
		getUserInfo();
		mMainPostSelect.setText(R.string.main_top_tv);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Switches only on resultCode. requestCode and data are never read, and codes that match no
	 * case are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case initial:
			check = 1;
			// The initial result sets check back to 1 and closes the drawer, with no reload and no
			// change to the highlight.
			mDrawerLayout.closeDrawer(Gravity.START);
			break;
		case internship:
			// 实习按钮跳转
			recoverFlag();// 恢复标志位

			// Same steps as the drawer's internship entry, except the search box and the results
			// panel are left as they are.
			check = 1;
			mMenuInternship.setBackgroundResource(R.color.left_select_bg);
			mLeftV1.setVisibility(View.INVISIBLE);
			mMenuInternship.setPadding(left, 0, 0, 0);
			mDrawerLayout.closeDrawer(Gravity.START);
			showLoadingDialog();

			getPostDates();
			break;
		case formal:
			// 全职按钮跳转
			recoverFlag();// 恢复标志位
			// Same steps as the drawer's full-time entry, ending with a searchJob("1") load.
			check = 2;
			mMenuJobSearch.setBackgroundResource(R.color.left_select_bg);
			mMenuJobSearch.setPadding(left, 0, 0, 0);
			mLeftV1.setVisibility(View.INVISIBLE);
			mLeftV2.setVisibility(View.INVISIBLE);
			mDrawerLayout.closeDrawer(Gravity.START);
			showLoadingDialog();
			searchJob("1");

			break;

		default:
			break;
		}
	}

	/**
	 * Sends the stored phone value. On STATUS "11111" it removes the stored ID and
	 * username_password, then reads ID back to choose the drawer header. Every non-success branch
	 * and the network failure make the logout button clickable again.
	 */
	private void toLogout() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "031");
		params.addBodyParameter("telephone", MySharedPreferences
				.getValueByKey(mContext, "phone"));

		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("MainActivity", responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);

							String STATUS = jsonObject.getString("STATUS");
							if ("11111".equals(STATUS)) {
								showToast("退出成功");
								dismissLoadingDialog();
								// Both keys are removed before the read below, so that read checks
								// whether the removal took effect.
								MySharedPreferences.remove(mContext, "ID");
								MySharedPreferences.remove(mContext,
										"username_password");

								String id = MySharedPreferences.getValueByKey(mContext,
										"ID");
								// A null or empty ID counts as logged out. Only this path shows
								// the not-logged-in header, default head image and re-enabled
								// button.
								if (id == null || id.equals("")) {
									mMenuIsLogin.setVisibility(View.GONE);
									mMenuUnLogin.setVisibility(View.VISIBLE);
									mMenuHead
											.setImageResource(R.drawable.menu_head);
									mMenuLogout.setClickable(true);

								} else {
									mMenuUnLogin.setVisibility(View.GONE);
									mMenuIsLogin.setVisibility(View.VISIBLE);

								}

							} else {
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

	// 获得用户信息
	private void getUserInfo() {
		// Sends the stored phone value and, on STATUS "11111", reads the userinfo object. Its
		// qrcodeimg is stored under "EWM", and its logo, name, school and giade fill the drawer
		// header. Any other status is only logged, and parse errors are only printed, so the
		// header keeps its previous content.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "018");
		params.addBodyParameter("telephone", MySharedPreferences
				.getValueByKey(mContext, "phone"));

		Log.e("MainActivity", UrlUtil.getURL() + params.toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						Log.e("MainActivity", stringResponseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									stringResponseInfo.result);
							String STATUS = jsonObject.getString("STATUS");

							if ("11111".equals(STATUS)) {

								JSONObject mJsonObject = jsonObject
										.getJSONObject("userinfo");
								// 二维码图片
								String qrcodeimg = mJsonObject
										.getString("qrcodeimg");
								MySharedPreferences.save(mContext, "EWM",
										qrcodeimg);
								// logo
								String logo = mJsonObject.getString("logo");
								String name = mJsonObject.getString("name");
								String school = mJsonObject.getString("school");
								String grade = mJsonObject.getString("giade");
								// Length thresholds decide what is shown. A logo is loaded only if
								// longer than one character. A name of at least one character is
								// shown, otherwise the telephone field is used. The looked-up view
								// is hidden only when school and grade are both at most one
								// character long; for example, school "" and grade "3" hides it.
								if (logo.length() > 1) {
									bitmapUtils.display(mMenuHead, logo);
								}
								if (name.length() >= 1) {
									mMenuName.setText(name);
								} else {
									mMenuName.setText(mJsonObject
											.getString("telephone"));
								}
								View view = findViewById(R.id.v1);
								if (school.length() <= 1 && grade.length() <= 1) {
									view.setVisibility(View.GONE);
								} else {
									view.setVisibility(View.VISIBLE);
									mMenuSchool.setText(school);
									mMenuClass.setText(grade);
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
	 * 获取数据
	 */
	private void getPostDates() {
		// Requests the default list with only a type parameter and reads the array under "free".
		// It refills mJobDates in place, builds a new adapter and click listener, and turns off
		// both the loading dialog and the swipe spinner on every outcome, failure included.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "065");

		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("MainActivity", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String STATUS = jsonObject.getString("STATUS");
							// Only "11111" is success. Any other status keeps the current list and
							// shows a toast.
							if ("11111".equals(STATUS)) {
								Type listType = new TypeToken<List<JobBean>>() {
								}.getType();
								List<JobBean> mJobsDatasResult = mGson
										.fromJson(jsonObject.getString("free"),
												listType);
								// A null result leaves the list as it was.
								if (mJobsDatasResult != null) {

									mJobDates.clear();
									mJobDates.addAll(mJobsDatasResult);
									mCommonAdapter = new CommonAdapter<JobBean>(
											mContext, mJobDates,
											R.layout.layout_post_list_item) {
										@Override
										public void convert(
												ViewHolder helper,
												JobBean item) {

											// A hot value of "0" shows the badge. The else branch
											// hides it again on reused rows.
											if (item.getHot().equals("0")) {
												helper.getView(
														R.id.main_job_hot)
														.setVisibility(
																View.VISIBLE);
											} else {
												helper.getView(
														R.id.main_job_hot)
														.setVisibility(
																View.GONE);
											}
											helper.setImageByUrl(
													(ImageView) helper
															.getView(R.id.main_job_item_img),
													item.getCpimg());
											helper.setText(R.id.main_job_name,
													item.getCpname());
											helper.setText(R.id.main_job_web,
													item.getCpname());
											helper.setText(
													R.id.main_job_department,
													item.getCpbm());
											helper.setText(R.id.main_job_name,
													item.getHeading());

										}
									};
									mJobList.setAdapter(mCommonAdapter);
									dismissLoadingDialog();
									mSwipeRefresh.setRefreshing(false);
									// The listener reads mJobDates when the row is tapped, so a
									// position always matches the list that was last loaded.
									mJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Bundle bundle = new Bundle();
											bundle.putString("id",
													mJobDates.get(position)
															.getId());
											openActivity(
													JobDetailsActivity.class,
													bundle);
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
							showToast("JSON数据解析失败");
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.e("loade errer", s);
						showToast("网络连接失败");
						mSwipeRefresh.setRefreshing(false);
						dismissLoadingDialog();
					}
				});

	}

	/**
	 * Dismisses the popup and sets the field to null, so showPopupWindow builds a fresh popup on
	 * the next tap. The null checks let it run whether or not a popup or dialog exists. It is
	 * called both from the option handlers and from the dismiss listener.
	 */
	private void exitPopupWindow() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
	}

	private void showPopupWindow(View v) {
		// A popup is built only when none exists, so tapping again while one is open does not
		// stack a second one.
		if (popWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// 引入popwindow布局
			mView = inflater.inflate(R.layout.layout_main_popup_window, null);
			popWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable lets the popup take touches. Outside taps only dismiss it when a
			// background drawable is set, which is why the empty BitmapDrawable is added.
			popWindow.setFocusable(true);
			popWindow.setOutsideTouchable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			// mView has not been laid out yet, so getWidth() returns 0 here. The popup opens
			// directly below the anchor, 4 pixels down.
			popWindow.showAsDropDown(v, -mView.getWidth(), 4);
			// Runs on any dismissal, including outside taps. It clears the popup state and
			// restores the arrow icon.
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					exitPopupWindow();
					mainDropImg.setBackgroundResource(R.drawable.more);
				}
			});

			if (mView != null) {
				jobPractice = (TextView) mView
						.findViewById(R.id.main_job_practice);
				jobFull = (TextView) mView.findViewById(R.id.main_job_full);
				jobPart = (TextView) mView.findViewById(R.id.main_part_job);
				jobbtn = (Button) mView.findViewById(R.id.main_job_btn);

				// Each option follows the same steps: copy its text to the toolbar label, set
				// check, show the dialog, load, then close. Practice uses check 3 with num "0",
				// full uses check 2 with num "1", and part uses check 4 with num "2".
				jobPractice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainPostSelect.setText(jobPractice.getText());
						check = 3;
						showLoadingDialog();
						searchJob("0");
						exitPopupWindow();

					}
				});

				jobFull.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainPostSelect.setText(jobFull.getText());
						check = 2;
						showLoadingDialog();
						searchJob("1");
						exitPopupWindow();
					}
				});

				jobPart.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMainPostSelect.setText(jobPart.getText());
						check = 4;
						showLoadingDialog();
						searchJob("2");

						// 关闭当前窗口
						exitPopupWindow();
					}
				});

				// This button does not load a category. It opens the lesson screen for a result
				// (login required) and closes the popup either way.
				jobbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否登陆
						if (isLogin()) { // 已经登陆
							Intent mIntent = new Intent();
							mIntent.setClass(MainActivity.this,
									MainLessonActivity.class);
							startActivityForResult(mIntent, LESSON);
							overridePendingTransition(R.anim.base_slide_right_in,
									R.anim.base_slide_remain);
						} else {
							showToast("请登录后再次尝试");
						}
						exitPopupWindow();
					}
				});

			}
		}
	}

	// 获取职位
	private void searchJob(String num) {
		// Same flow as getPostDates, except the request carries num, chosen by the caller from
		// check. The reply's "free" array refills mJobDates. Every branch, failure included, turns
		// off the dialog and the spinner, so pull-to-refresh always ends.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "076");
		params.addBodyParameter("num", num);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("MainActivity", responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String STATUS = jsonObject.getString("STATUS");

							// Only "11111" is success. Any other status leaves mJobDates and the
							// list unchanged.
							if ("11111".equals(STATUS)) {
								Type listType = new TypeToken<List<JobBean>>() {
								}.getType();
								List<JobBean> mJobsDatasResult = mGson
										.fromJson(jsonObject.getString("free"),
												listType);
								// A null result leaves the existing list as it was.
								if (mJobsDatasResult != null) {
									mJobDates.clear();
									mJobDates.addAll(mJobsDatasResult);
									mCommonAdapter = new CommonAdapter<JobBean>(
											mContext, mJobDates,
											R.layout.layout_post_list_item) {
										@Override
										public void convert(
												ViewHolder helper,
												JobBean item) {

											if (item.getHot().equals("0")) {
												helper.getView(
														R.id.main_job_hot)
														.setVisibility(
																View.VISIBLE);
											} else {
												helper.getView(
														R.id.main_job_hot)
														.setVisibility(
																View.GONE);
											}
											helper.setImageByUrl(
													(ImageView) helper
															.getView(R.id.main_job_item_img),
													item.getCpimg());
											helper.setText(R.id.main_job_web,
													item.getCpname());
											helper.setText(
													R.id.main_job_department,
													item.getCpbm());
											helper.setText(R.id.main_job_name,
													item.getHeading());

										}
									};
									mJobList.setAdapter(mCommonAdapter);
									dismissLoadingDialog();
									mSwipeRefresh.setRefreshing(false);
									// The adapter was just set on the list, so this call redraws
									// rows that are already bound to mJobDates.
									mCommonAdapter.notifyDataSetChanged();
									mJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Bundle bundle = new Bundle();
											bundle.putString("id",
													mJobDates.get(position)
															.getId());
											openActivity(
													JobDetailsActivity.class,
													bundle);
										}
									});
								} else {
									dismissLoadingDialog();
									mSwipeRefresh.setRefreshing(false);
								}
							} else {
								showToast("获取数据失败");
								dismissLoadingDialog();
								mSwipeRefresh.setRefreshing(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("JSON解析错误");
							dismissLoadingDialog();
							mSwipeRefresh.setRefreshing(false);
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						showToast("网络连接错误");
						dismissLoadingDialog();
						mSwipeRefresh.setRefreshing(false);
					}
				});
	}

	/**
	 * Resets the drawer to an unselected state: all three markers visible and all four entries
	 * with a transparent background. It does not touch padding, which the callers set again on the
	 * entry they select.
	 */
	private void recoverFlag() {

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

		// Only the key-down of a back press is handled here. Every other key goes to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// An open drawer takes the back press first, and the screen stays open.
			if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
				mDrawerLayout.closeDrawer(Gravity.START);
			} else {
				// Two presses within 2000 ms close the screen. For example, presses at 10000 and
				// 11500 finish the screen, while presses at 10000 and 12500 show the toast again
				// and restart the window from 12500.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();

				}


			}
			// Returning true consumes the back press, so the default finish happens only through
			// the finish call above.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
