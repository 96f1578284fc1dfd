/*
 * Shows one topic page in a WebView and lets the user like or unlike it, share it, or step to the
 * next topic. getTopicDetails posts an id to the endpoint from UrlUtil. On a usable reply it
 * stores the topic id, share text, title, image and next-topic id in fields, then loads the page.
 * The like, share and next handlers all read those fields later. cancelGood and collectJob flip
 * isGood and the button icon after the server answers. Share results arrive through the
 * PlatformActionListener methods and are forwarded as Messages to handleMessage, which closes the
 * popup.
 */
package com.ys.winner.space.activity.topic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.bean.ShareBean;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.views.SharePopupWindow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题详情
 */
public class TopicDetailsActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
    private static final String TAG = "TopicDetailsActivity";

    @ViewInject(R.id.topic_details_wb)
    private WebView mWebView;
    private TextView mTopicContent;
    @ViewInject(R.id.topic_details_good)
    private ImageButton mTopicGood;
    @ViewInject(R.id.topic_details_next)
    private TextView mTopicNext;
    /**
     * 喜欢状态("0"为已喜欢，"1"为未喜欢)
     */
    private String isGood = null;
    /**
     * Id sent by the next button; null until a topic has loaded, and it keeps its old value when
     * an end-of-list reply arrives.
     */
    private String nextTopic = null;
    /**
     * Id of the topic on screen. It is set from the intent, then overwritten only by a reply that
     * carries a "free" object, and used by the like and share actions.
     */
    private String ID = null;
    /**
     * 分享信息
     */
    private String text = null;
    private String imageurl = null;
    private String title = null;
    private String url = null;
    private Animation mAnimation;
    /**
     * Popup from the latest share click, kept so onResume and handleMessage can close it; null
     * until the first share.
     */
    private SharePopupWindow share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_details);
        setTitle(null);
        ViewUtils.inject(this);
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        Bundle bundle = this.getIntent().getExtras();
        // With no extras nothing is requested, no dialog is shown and ID stays null.
        if (bundle != null) {
            String id = bundle.getString("id");
            showLoadingDialog();
            ID = id;
            getTopicDetails(id);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps followed links inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    //获取专题详情
    private void getTopicDetails(String id) {
        RequestParams params = new RequestParams();
        // The caller has already opened the loading dialog; every branch of the callback below
        // closes it, including the JSON catch and onFailure.
        params.addBodyParameter("type", "069");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("id", id);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                JSONObject mJsonObject;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // Only status "11111" takes the content path; any other status leaves the
                    // fields untouched and shows a failure toast.
                    if ("11111".equals(STATUS)) {
                        // A reply without "free" is treated as the end of the list: the page, ID
                        // and nextTopic stay as they were and only an end-of-list toast is shown.
                        if (jsonObject.has("free")) {
                            mJsonObject = jsonObject.getJSONObject("free");
                            // The fields are set in this order before the page loads. If a later
                            // key is missing, getString throws midway, which leaves the earlier
                            // fields updated and isGood unchanged; the catch then closes the
                            // dialog without a toast.
                            String id = mJsonObject.getString("id");
                            ID = id;
                            text = mJsonObject.getString("befrom");
                            title = mJsonObject.getString("tltitle");
                            imageurl = mJsonObject.getString("tlimg");
                            nextTopic = mJsonObject.getString("downppt");
                            mWebView.loadUrl(UrlUtil.getPostUrl(id));
                            isGood = mJsonObject.getString("zan");
                            if ("0".equals(isGood)) {
                                mTopicGood.setImageResource(R.drawable.lesson_gooded);
                            } else {
                                mTopicGood.setImageResource(R.drawable.lesson_good);
                            }
                            // Re-enables the button that a "07101" reply in collectJob may have
                            // disabled, so each newly loaded topic can be liked again.
                            mTopicGood.setClickable(true);
                            dismissLoadingDialog();
                        } else {
                            dismissLoadingDialog();
                            showToast("到底了哦！");
                        }
                    } else {
                        dismissLoadingDialog();
                        showToast("获取数据失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Log.e("loade errer", message);
                dismissLoadingDialog();
                showToast("网络连接失败");
            }
        });
    }

    @OnClick({R.id.topic_details_back, R.id.topic_details_good, R.id.topic_details_share, R.id.topic_details_next})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.topic_details_back:
                this.finish();
                // 0 means no enter animation for the screen underneath; only the slide-out exit
                // plays.
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.topic_details_good:
                showLoadingDialog();
                // A null isGood, before any topic has loaded, falls through to the like request.
                if ("0".equals(isGood)) {               //已喜欢,取消收藏
                    cancelGood(ID, "2", "2");
                } else {
                    collectJob(ID, "2", "2");
                }
                break;
            case R.id.topic_details_share:
                // A new popup is built on each click, with links made from ID, so the last
                // successfully loaded topic is the one shared.
                share = new SharePopupWindow(this, UrlUtil.getWeChatUrl(ID), UrlUtil.getWeBoUrl(ID));
                share.setPlatformActionListener(this);//分享监听器
                ShareBean model = new ShareBean();
                model.setImageUrl(imageurl);
                model.setText(text);
                model.setTitle(title);
                share.initShareParams(model);
                share.showShareWindow();
                // Anchored at the bottom centre of the view with id topic.
                share.showAtLocation((View) findViewById(R.id.topic), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                break;
            case R.id.topic_details_next:
                showLoadingDialog();
                // ID is taken from the reply, so like and share act on the topic on screen
                // even when loading the next topic fails or hits the end.
                getTopicDetails(nextTopic);
                break;
            default:
                break;
        }
    }


    /**
     * 取消收藏： 喜欢
     */
    private void cancelGood(final String topicID, String prop1, String prop4) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "093");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("prop1", prop1);
        params.addBodyParameter("prop4", prop4);
        // The topic id goes under "id" here but under "COURSEID" in collectJob.
        params.addBodyParameter("id", topicID);

        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {
                        dismissLoadingDialog();
                        // isGood and the icon change only after the server confirms, so on any
                        // failure they keep the old state and the next tap repeats the same
                        // request.
                        isGood = "1";
                        // The animation is reloaded on each success and replaces the one kept in
                        // mAnimation.
                        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                        mTopicGood.startAnimation(mAnimation);
                        mTopicGood.setImageResource(R.drawable.lesson_good);
                    } else {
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
                Log.e(TAG, e + s);
                showToast("连接网络失败");
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 收藏(喜欢）
     */
    private void collectJob(String id, String prop1, String prop4) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "072");
        // The topic id is sent as "COURSEID", while cancelGood sends it as "id".
        params.addBodyParameter("COURSEID", id);
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("prop1", prop1);
        params.addBodyParameter("prop4", prop4);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "收藏" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {
                        dismissLoadingDialog();
                        isGood = "0";
                        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                        mTopicGood.startAnimation(mAnimation);
                        mTopicGood.setImageResource(R.drawable.lesson_gooded);
                    } else if ("07101".equals(STATUS)) {
                        dismissLoadingDialog();
                        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.collect);
                        mTopicGood.startAnimation(mAnimation);
                        mTopicGood.setImageResource(R.drawable.lesson_gooded);
                        mTopicGood.setClickable(false);
                    } else {
                        dismissLoadingDialog();
                        showToast("异常操作，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike the other callbacks, a parse failure here also shows a toast.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any open share popup each time the activity resumes.
        if (share != null) {
            share.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        // Cancel sends what 0, so handleMessage only closes the popup.
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 分享成功
     */
    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        // Only arg1, arg2 and obj are set. what keeps Message's default of 0, so handleMessage
        // treats a completed share like a cancel and shows no toast.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 分享失败
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        // onError is the only callback that sets what to 1, the one value that triggers the
        // failure toast.
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
        // Every share outcome closes the popup, whatever its what value.
        if (share != null) {
            share.dismiss();
        }
        // Returning false reports the message as not handled by this callback.
        return false;
    }
}
