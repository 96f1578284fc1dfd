/*
 * Shows one job or internship, loaded by the id passed in the starting Intent, and lets a
 * logged-in user collect it, apply to it, or open the company page. onCreate reads the id, locks
 * the action controls and calls getJobDataDetails. Its callback fills the views and stores jxz,
 * the contact phone, the collect flag, cpid and cpImg, which the click handler later reads. Each
 * request posts a type code, the job id under a request-specific key and the phone saved in
 * MySharedPreferences to UrlUtil.getURL(), then reads STATUS from the JSON reply. Applying either
 * opens the dialer or sends the resume, depending on jxz.
 */
package com.ys.winner.space.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 岗位/实习详情
 *
 */
public class JobDetailsActivity extends BaseActivity {
    private String TAG = "JobDetailsActivity";
    @ViewInject(R.id.main_details_job_name)
    private TextView mJobCpTitle;
    @ViewInject(R.id.main_details_job_web)
    private TextView mJobCpName;
    @ViewInject(R.id.main_details_category)
    private TextView mJobCategory;
    @ViewInject(R.id.main_details_time)
    private TextView mJobTime;
    @ViewInject(R.id.job_details_content)
    private TextView mJobContent;
    @ViewInject(R.id.main_details_job_department)
    private TextView mJobCpDepartment;
    @ViewInject(R.id.main_details_work_address)
    private TextView mJobAddress;
    @ViewInject(R.id.scrollView)
    private ScrollView mScrollView;
    @ViewInject(R.id.collect)
    private Button mCollect;
    @ViewInject(R.id.apply)
    private Button mApply;
    @ViewInject(R.id.job_details_collect)
    private LinearLayout mJobIsCollect;
    @ViewInject(R.id.main_details_job_item_img)
    private ImageView mJobCpImage;

    /**
     * Job id sent with every request. onCreate overwrites it from the extras, where it may come
     * back null, which is why both null and empty are tested there.
     */
    private String id = "";
    /**
     * These stay null until the details request succeeds. The click handler reads them, so the
     * controls that use them are only made clickable after that load.
     */
    private String cpid = null;
    private String mLinkManStr = null;
    private String mEml = null;
    private String mPhone = null;
    private String isCollect = null;
    private String cpImg = null;
    /**
     * This holds the jxz value that switches applying to a phone call.
     */
    private static final String PART = "2";//岗位性质取值
    /**
     * Stays null if the load fails, so the PART comparisons in both collect and apply then fall
     * through to their other branches.
     */
    private String jxz = null;//岗位性质，为2时申请直接拨打电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        //初始化View视图
        ViewUtils.inject(this);
        id = getIntent().getExtras().getString("id");
        // Only a non-empty id starts the load. Otherwise the page stays blank and the three
        // controls are not locked.
        if (id != null && !id.equals("")) {
            showLoadingDialog();
            getJobDataDetails();
            // The request is asynchronous, so these lines run before it returns. They keep clicks
            // from acting on cpid, jxz or mPhone while those are still null.
            mCollect.setClickable(false);
            mApply.setClickable(false);
            mJobCpImage.setClickable(false);
        }

    }

    @OnClick({R.id.apply_post_back, R.id.collect, R.id.apply, R.id.main_details_job_item_img})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.apply_post_back:
                finish();
                // Called after finish so this exit animation replaces the default transition for
                // closing this screen.
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.main_details_job_item_img:
                Bundle bundle = new Bundle();
                bundle.putString("id", cpid);
                bundle.putString("cpimg", cpImg);
                // The company page gets cpid and cpImg from the loaded job. This screen then
                // closes, so going back from the company page does not return here.
                openActivity(CpDetailsActivity.class, bundle);
                finish();
                break;
            case R.id.collect:
                //收藏岗位
                if (isLogin()) { //登录才收藏
                    if ("1".equals(isCollect)) { //1为可收藏，其他则为已收藏
                        // The dialog is shown before prop4 is chosen, so every branch below must
                        // end it. The last branch dismisses it directly because it sends no
                        // request.
                        showLoadingDialog();
                        // prop4 "4" is sent for a jxz of "2" and for any category text containing
                        // 实习. "3" is sent only when the text contains 正式; any other job is not
                        // collected. The text is tested after
                        // the "工作性质：" prefix added on load, so the prefix does not affect the
                        // match.
                        if (PART.equals(jxz)) {
                            collectJob("0", "4");
                        } else if (mJobCategory.getText().toString().contains("实习")) {
                            collectJob("0", "4");
                        } else if (mJobCategory.getText().toString().contains("正式")) {
                            collectJob("0", "3");
                        } else {
                            dismissLoadingDialog();
                            showToast("收藏失败");
                        }
                    }
                } else {
                    showToast("您还未登录哦！");
                }
                break;
            case R.id.apply:
                //申请岗位
                if (isLogin()) {
                    // applyJob runs for both kinds of job and only logs its reply. The user sees
                    // the result from the dialer or from sendResume.
                    applyJob();
                    if (PART.equals(jxz)) {
                        // For jxz "2" the number from the loaded job is trimmed and put after
                        // "tel:". ACTION_DIAL only fills in the dialer, so the user still places
                        // the call.
                        Uri uri = Uri.parse("tel:" + mPhone.trim());
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    } else {
                        // sendResume dismisses this dialog on every outcome.
                        showLoadingDialog();
                        sendResume();
                    }
                } else {
                    showToast("您还未登录哦！");
                }
                break;
        }
    }


    /**
     * Posts a collect request for the current job, with prop1 and prop4 passed through unchanged
     * from the click handler. Only STATUS 11111 changes the screen, disabling the collect control
     * the same way a loaded "shoucang" other than "1" does. Every outcome dismisses the loading
     * dialog that the caller showed.
     */
    private void collectJob(String prop1, String prop4) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "072");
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
                    if ("11111".equals(STATUS)) {  //收藏成功
                        dismissLoadingDialog();
                        showToast("收藏成功");
                        mJobIsCollect.setBackgroundResource(R.color.view_selector);
                        // isCollect is not updated here, so this disabled state is what stops a
                        // second collect request.
                        mCollect.setClickable(false);
                        mCollect.setText("岗位已收藏");
                    } else if ("07101".equals(STATUS)) {  //已收藏
                        dismissLoadingDialog();
                        showToast("已收藏");
                    } else {
                        dismissLoadingDialog();
                        showToast("收藏失败");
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
     * 申请岗位/实习
     */
    private void applyJob() {
        // No dialog is shown or dismissed here, because this runs alongside dialing or sendResume
        // and those own the visible feedback. Only a network failure shows a toast.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "067");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("id", id);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    Log.e(TAG, STATUS);
                    if ("11111".equals(STATUS)) {
                        //申请信息插入成功
                        Log.e(TAG, "申请成功");
                    } else if ("06503".equals(STATUS)) {
                        Log.e(TAG, "已申请");
                    } else if ("".equals(STATUS)) {
                        Log.e(TAG, "已申请");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                showToast("网络连接失败");
            }
        });
    }

    /**
     * 根据ID查询岗位信息
     */
    private void getJobDataDetails() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "066");
        params.addBodyParameter("id", id);
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        // Fills every view and the fields the click handler depends on, then unlocks the controls.
        // Each outcome dismisses the dialog shown in onCreate.
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {//访问数据成功
                        // getString throws JSONException when a key is missing. For example, with
                        // no "cpid" in free, the views set before it keep their text, cpImg stays
                        // null, the controls stay locked, and only the parse-error toast appears.
                        JSONObject j = jsonObject.getJSONObject("free");
                        jxz = j.getString("jxz");//岗位性质
                        mJobCpTitle.setText(j.getString("heading"));
                        mJobCpName.setText(j.getString("cpname"));
                        mJobContent.setText(j.getString("jd"));
                        mJobCpDepartment.setText(j.getString("cpbm"));
                        mJobAddress.setText("工作地点：" + j.getString("cpcity"));
                        mJobCategory.setText("工作性质：" + j.getString("pcxz"));
                        mLinkManStr = j.getString("linkman");
                        mEml = j.getString("email");
                        mPhone = j.getString("telephone");

                        isCollect = j.getString("shoucang");//1为可收藏该岗位，其他则显示已收藏
                        cpid = j.getString("cpid");
                        cpImg = j.getString("cpimg");
                        //加载岗位Img
                        bitmapUtils.display(mJobCpImage, cpImg);
                        // Apply and the image become clickable for any loaded job, while collect
                        // depends on shoucang.
                        mApply.setClickable(true);
                        mJobCpImage.setClickable(true);
                        if ("1".equals(isCollect)) {
                            // For "1" the collect area gets the active background and accepts
                            // clicks. Any other value, including an empty string, shows the
                            // collected state instead.
                            mJobIsCollect.setBackgroundResource(R.color.psot_btn_bg);
                            mCollect.setClickable(true);
                        } else {
                            mJobIsCollect.setBackgroundResource(R.color.view_selector);
                            mCollect.setClickable(false);
                            mCollect.setText("岗位已收藏");
                        }
                        dismissLoadingDialog();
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

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                dismissLoadingDialog();
                showToast("网络连接失败");
            }
        });
    }

    /**
     * 一键投递简历
     */
    private void sendResume() {
        // The job id is sent as titleid. Only STATUS 11111 counts as delivered. Any other status,
        // a parse error or a network failure shows a failure toast after dismissing the dialog
        // that the click handler showed.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "095");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("titleid", id);
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // The reply body is not read beyond STATUS, so a delivered resume gives no
                    // more detail than the toast.
                    if ("11111".equals(STATUS)) {
                        dismissLoadingDialog();
                        showToast("简历投递成功！");

                    } else {
                        dismissLoadingDialog();
                        showToast("简历投递失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    showToast("简历投递失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The HttpException is appended to the message so the log keeps the cause, while
                // the user only sees a generic toast.
                Log.e(TAG, s + e);
                dismissLoadingDialog();
                showToast("连接网络失败");
            }
        });
    }

}
