/*
 * Shows the details of one lesson, either a slide (PPT) lesson or a video lesson, fetched by a
 * POST to UrlUtil.getURL() whose "type" code picks the kind of request. onCreate reads the "id"
 * and "pv" extras and asks getLessonDetails for the matching details. The reply fills the views
 * and stores the lesson id, like and collect flags, next-lesson id, video id, title and slide URLs
 * in fields that the OnClick handler reads later. Play, like, collect and next all depend on a
 * details reply having arrived first. Next reloads a different lesson into this same screen
 * instead of opening a new one.
 */
package com.ys.winner.space.activity.lesson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class LessonDetailsActivity extends BaseActivity{
/**
 * Log tag used by the request logging below.
 */
private static final String TAG  =  "LessonDetailsActivity";
/**
 * Both type values are compared with pv; any pv other than PPT, null included, is handled as a
 * video lesson.
 */
private static final String VIDEO = "11";//课程视频类型
private static final String PPT   = "10";//课程PPT类型
/*已点赞*/
private static final String IsGood   = "0";
/*已收藏*/
private static final String IsCollect = "0";
private static final String IsPv = "ppt";

/**
 * All view fields are bound by ViewUtils.inject in onCreate and are null until then.
 */
@ViewInject(R.id.lesson_details_toolbar)      private Toolbar mToolbar;
@ViewInject(R.id.lesson_details_title)        private TextView mDetailsTitle;
@ViewInject(R.id.lesson_details_ctime)        private TextView mDetailsCtime;
@ViewInject(R.id.lesson_details_img)          private ImageView mDetailsImg;
@ViewInject(R.id.lesson_details_min)          private TextView mDetailsMin;
@ViewInject(R.id.lesson_details_teacher)      private TextView mDetailsTeacher;
@ViewInject(R.id.lesson_details_teacher_intro) private TextView mDetailsTchIntro;
@ViewInject(R.id.lesson_details_lesson_intro) private TextView mDetailsLessonIntro;
@ViewInject(R.id.lesson_details_next)         private TextView mDetailsNext;
@ViewInject(R.id.lesson_details_good)         private ImageButton mDetailsGood;
@ViewInject(R.id.lesson_details_collect)      private ImageButton mDetailsCollect;
@ViewInject(R.id.lesson_details_share)        private ImageButton mDetailsShare;

/**
 * Stays null until a details reply arrives; null does not equal IsGood, so a like click before
 * loading sends a like request.
 */
private String good   = null;
private String collect = null;
/**
 * Starts as the "pv" extra, then each successful details reply overwrites it with PPT or VIDEO.
 */
private String pv      = null;
/**
 * vid and title are only set by video replies and are passed to the player.
 */
private String vid     =  null;
private String title   = null;
/**
 * Slide image URLs, filled only by a PPT reply and opened by the play button.
 */
private String[] PptUrls = null;
/**
 * Next-lesson id taken from "downppt" or "downvid" in the reply; the next button uses its length
 * to choose the request type.
 */
private String downppt   = null;
private String downpptvid = null;
/**
 * Id sent in the current details request; the next button replaces it with downppt.
 */
private String id         = null;
/**
 * Lesson id from the reply's "free" object; every like, collect and history request uses this, not
 * id.
 */
private String lessonID   = null;
/**
 * mAnimation animates the like button and animation animates the collect button; each is reloaded
 * before it is started.
 */
private Animation mAnimation;
private Animation animation;


    /**
     * The AppCompat delegate is what installs the toolbar as the action bar in onCreate.
     */
    private AppCompatDelegate delegate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The layout must be set before ViewUtils.inject, or the @ViewInject fields would find no
       // views.
       setContentView(R.layout.activity_lesson_details);
        setTitle(null);
        ViewUtils.inject(LessonDetailsActivity.this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);
         // With no extras no request is sent, and the screen stays unfilled with the play and
         // action buttons having no data.
         Bundle bundle = getIntent().getExtras();
         if(bundle != null){
             id = bundle.getString("id");
             pv = bundle.getString("pv");
          // For example pv "10" requests "084" details by "id", while "11" or a missing pv
          // requests "041" details by "COURSEID".
          if (PPT.equals(pv)){
              showLoadingDialog();
              getLessonDetails(id, "084");
          }else {
              showLoadingDialog();
              getLessonDetails(id, "041");
          }
         }
         }

    /**
     * Sends the details request and, on a success status that carries a "free" object, fills the
     * views and the state fields used by OnClick. The caller shows the loading dialog, and every
     * reply path below dismisses it.
     */
    private void getLessonDetails(String id,String type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext,"phone"));
        // PPT details ("084") are keyed by "id", video details by "COURSEID"; pv is set from the
        // reply, so a failed load leaves it matching the lesson on screen.
        if ("084".equals(type)) {
            params.addBodyParameter("id",id);
        }else {
            params.addBodyParameter("COURSEID",id);
        }
        // Logs the body parameters together with the endpoint URL.
        Log.e(TAG,params.toString()+ UrlUtil.getURL());
        // The request is asynchronous, so fields change only when a callback runs, not when this
        // method returns.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                UrlUtil.getURL(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG,responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String STATUS = jsonObject.getString("STATUS");
                            // Only "11111" is taken as success; any other status shows a toast and
                            // keeps the fields from the previous lesson.
                            if ("11111".equals(STATUS)){
                                // A success reply without "free" closes the whole screen,
                                // including when it answers a next request while another lesson is
                                // shown.
                                if (jsonObject.has("free")){
                                    JSONObject mJsonObject = jsonObject.getJSONObject("free");
                                    lessonID = mJsonObject.getString("id");
                                    good = mJsonObject.getString("zan");
                                    collect = mJsonObject.getString("shoucang");
                                    // A "zan" of "0" gets the filled like icon; any other value
                                    // gets the empty one.
                                    if (IsGood.equals(good)){
                                        mDetailsGood.setImageResource(R.drawable.lesson_gooded);
                                    }else {
                                        mDetailsGood.setImageResource(R.drawable.lesson_good);
                                    }
                                    // An already collected lesson makes the button unclickable so
                                    // collect cannot be sent again; only a later reply with
                                    // another value re-enables it.
                                    if (IsCollect.equals(collect)){
                                        mDetailsCollect.setClickable(false);
                                        mDetailsCollect.setImageResource(R.drawable.lesson_collected);
                                    }else {
                                        mDetailsCollect.setClickable(true);
                                        mDetailsCollect.setImageResource(R.drawable.collect);
                                    }

                                    // The PPT and video replies name their fields differently, so
                                    // each branch reads its own keys.
                                    if ("084".equals(type)) {//ppt课程简介
                                        downppt = mJsonObject.getString("downppt");//下节课的id
                                        String PPTIMG = mJsonObject.getString("PPTIMG");//ppt图片url
                                        mDetailsTitle.setText(mJsonObject.getString("COURSETITLE"));
                                        mDetailsCtime.setText(Utils.getTime(mJsonObject.getString("crtime")));
                                        bitmapUtils.display(mDetailsImg, mJsonObject.getString("COURSEIMG"));
                                        // For PPT lessons the length is shown as a page count,
                                        // e.g. PPTNUM "12" shows 12 pages of PPT.
                                        mDetailsMin.setText("时长：" + mJsonObject.getString("PPTNUM") + "页PPT");
                                        mDetailsTeacher.setText(mJsonObject.getString("TEACHER"));
                                        mDetailsTchIntro.setText(mJsonObject.getString("teacherout"));
                                        mDetailsLessonIntro.setText(mJsonObject.getString("CORPABOUT"));
                                        pv = PPT;
                                        dismissLoadingDialog();
                                        // Splits the joined image URLs, e.g. "a.jpg@@##@@b.jpg"
                                        // becomes {"a.jpg", "b.jpg"}; the separator has no regex
                                        // metacharacters, so it matches literally.
                                        PptUrls = PPTIMG.split("@@##@@");
                                    } else {
                                        // Video replies put the next-lesson id under "downvid",
                                        // but it is stored in the same field as the PPT one.
                                        downppt = mJsonObject.getString("downvid");//下节课的id
                                        vid = mJsonObject.getString("vid");//课程vid
                                        title = mJsonObject.getString("coursetitle");//课程名称
                                        mDetailsTitle.setText(title);
                                        mDetailsCtime.setText(Utils.getTime(mJsonObject.getString("crtime")));
                                        bitmapUtils.display(mDetailsImg, mJsonObject.getString("image"));
                                        mDetailsMin.setText("时长：" + mJsonObject.getString("min"));
                                        mDetailsTeacher.setText(mJsonObject.getString("teachername"));
                                        mDetailsTchIntro.setText(mJsonObject.getString("teacherjs"));
                                        mDetailsLessonIntro.setText(mJsonObject.getString("corpabout"));
                                        pv = VIDEO;
                                        dismissLoadingDialog();
                                    }
                                }else {
                                    // The toast tells the user there are no more lessons, then the
                                    // screen closes with the slide-out animation.
                                    dismissLoadingDialog();
                                    showToast("再往下没有啦，请期待哦");
                                    finish();
                                    overridePendingTransition(0,R.anim.base_slide_right_out);
                                }

                            }else {
                                dismissLoadingDialog();
                                showToast("获取数据失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                            showToast("JSON解析异常");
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
     * ViewUtils routes clicks on these six views here; the branches read the fields filled by the
     * last details reply.
     */
    @OnClick({R.id.lesson_details_back,
            R.id.lesson_details_play,
            R.id.lesson_details_next,
            R.id.lesson_details_good,
            R.id.lesson_details_collect,
            R.id.lesson_details_share
    })
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.lesson_details_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.lesson_details_play:
                // PPT playback opens the slide pager at the first image and records history with
                // operation "1" and course type "5".
                if (PPT.equals(pv)){//播放ppt类型课程
                    //播放ppt课程
                    imageBrowser(0, PptUrls);
                    //播放历史纪录
                    collectJob(lessonID, "1", "5");
                }else {//播放视频类型课程
                    //播放视频
                    Bundle bundle = new Bundle();
                    bundle.putString("vid",vid);
                    bundle.putString("title",title);
                    //播放历史纪录
                    collectJob(lessonID, "1", "1");
                    openActivity(LessonPlayerActivity.class, bundle);
                }

                break;
            // Collect sends operation "0"; once it succeeds the button turns unclickable, so
            // repeated clicks stop.
            case R.id.lesson_details_collect:
                if (PPT.equals(pv)) {
                    showLoadingDialog();
                    collectJob(lessonID, "0", "5");
                }else {
                    showLoadingDialog();
                    collectJob(lessonID, "0", "1");
                }
                break;
            case R.id.lesson_details_good:
                // Liked lessons are unliked through cancelGood, others are liked through
                // collectJob. For example, good "1" sends a like, whose success sets good to "0",
                // so the next click unlikes.
                if (IsGood.equals(good)){
                    if (PPT.equals(pv)) {
                        showLoadingDialog();
                        cancelGood(lessonID, "2", "5");
                    }else {
                        showLoadingDialog();
                        cancelGood(lessonID,"2","1");
                    }

                }else {
                    if (PPT.equals(pv)) {
                        showLoadingDialog();
                        collectJob(lessonID, "2", "5");
                    }else {
                        showLoadingDialog();
                        collectJob(lessonID, "2", "1");
                    }
                }
                break;
            case R.id.lesson_details_next:
                //下节课id长度大于4时按视频课程处理，否则按PPT课程处理；详情未返回时还没有下节课
                if (downppt == null) {
                    // Without a details reply there is no next lesson, so the click does nothing.
                    break;
                }
                if (downppt.length() > 4) {
                    // The new id is stored before the reply arrives; views and the other fields
                    // change only if the new details load.
                    id = null;
                    id = downppt;
                    showLoadingDialog();
                    getLessonDetails(id, "041");//获取VIDEO详情数据
                }else {
                    id = null;
                    id = downppt;
                    showLoadingDialog();
                    getLessonDetails(id, "084");//获取PPT详情数据
                }

                break;
            case R.id.lesson_details_share:

                break;
        }
    }

    /**
     * 取消点赞
     * @param lessonID 课程的id
     */
    private void cancelGood(String lessonID, String prop1,String prop4) {
        // Sends an unlike request with type "093"; here the lesson id is sent as "id", while
        // collectJob sends it as "COURSEID".
        RequestParams params = new RequestParams();
        params.addBodyParameter("type","093");
        params.addBodyParameter("telephone",MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("prop1",prop1);
        params.addBodyParameter("prop4",prop4);//课程类型
        params.addBodyParameter("id", lessonID);//课程id
        httpUtils.send(HttpRequest.HttpMethod.POST,
                UrlUtil.getURL(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG,responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String STATUS = jsonObject.getString("STATUS");
                            // On success good becomes "1", so the next like click sends a like
                            // instead of another unlike.
                            if ("11111".equals(STATUS)){
                                dismissLoadingDialog();
                                good = "1";
                                mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                                mDetailsGood.startAnimation(mAnimation);
                                mDetailsGood.setImageResource(R.drawable.lesson_good);
                            }else {
                                dismissLoadingDialog();
                                showToast("异常操作，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                       }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failure leaves good and the icon unchanged.
                        Log.e(TAG,e + s);
                        showToast("连接网络失败");
                        dismissLoadingDialog();
                    }
                });
}

    /**
     * 收藏、点赞或记录播放历史
     * @param id 课程id
     * @param prop1 操作类型（0 收藏，1 播放历史，2 点赞）
     * @param prop4 课程类型（1 视频，5 PPT）
     */
    private void collectJob(String id, final String prop1,final String prop4) {
        // prop1 and prop4 are final because the reply callback reads prop1 to decide which button
        // to update.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type","072");
        params.addBodyParameter("COURSEID",id);
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("prop1", prop1);
        params.addBodyParameter("prop4", prop4);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                UrlUtil.getURL(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG,"收藏"+responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String STATUS = jsonObject.getString("STATUS");
                            // On "11111", operation "0" marks the lesson collected and disables
                            // the button, operation "2" marks it liked and sets good, and history
                            // ("1") is only logged.
                            if ("11111".equals(STATUS)){
                                if ("0".equals(prop1)){
                                    animation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                                    mDetailsCollect.startAnimation(animation);
                                    mDetailsCollect.setImageResource(R.drawable.lesson_collected);
                                    mDetailsCollect.setClickable(false);
                                    dismissLoadingDialog();
                                    showToast("收藏成功");
                                }else if ("2".equals(prop1)){//点赞
                                    dismissLoadingDialog();
                                    mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                                    mDetailsGood.startAnimation(mAnimation);
                                    mDetailsGood.setImageResource(R.drawable.lesson_gooded);
                                    good = IsGood;
                                }else {
                                    // History requests were started without the loading dialog, so
                                    // nothing is dismissed here.
                                    Log.e(TAG,"================>播放历史<============================");
                                }

                            }else if ("07101".equals(STATUS)){
                                if ("0".equals(prop1)){
                                    animation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                                    mDetailsCollect.startAnimation(animation);
                                    mDetailsCollect.setImageResource(R.drawable.lesson_collected);
                                    dismissLoadingDialog();
                                }else if ("2".equals(prop1)){//点完又点
                                    dismissLoadingDialog();
                                    mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                                    mDetailsGood.startAnimation(mAnimation);
                                    mDetailsGood.setImageResource(R.drawable.lesson_gooded);
                                }else {
                                    Log.e(TAG,"================>播放历史<============================");
                                }
                            }else {
                                dismissLoadingDialog();
                                showToast("数据解析异常");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("JSON数据解析异常");
                            dismissLoadingDialog();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast("网络连接失败");
                        dismissLoadingDialog();
                    }

                });
    }

    /**
     * Opens ImagePagerActivity with the URL array under "image_urls" and the starting index under
     * "image_index"; it is started through mContext rather than this activity.
     */
    private void imageBrowser(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

}
