/*
 * Shows the signed-in user's resume as an editable form and sends edits back to the server.
 * getResumeDates posts the stored phone number to UrlUtil.getURL(). On status "11111" it fills the
 * text fields, the sex radio buttons and the work and club lists from the reply. It runs in
 * onCreate and again on every onResume, so coming back from AddExperienceActivity or
 * AddClubActivity reloads both lists. The confirm button calls uploadingResume with the chosen
 * sex; it posts the form fields and, once a status is parsed, fetches the resume again.
 */
package com.ys.winner.space.activity.center;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.adapter.CommonAdapter;
import com.ys.winner.space.adapter.ViewHolder;
import com.ys.winner.space.bean.ClubBean;
import com.ys.winner.space.bean.ExperienceBean;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.views.MyListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CenterChangeResumeActivity extends BaseActivity {
    private static final String TAG="CenterChangeResumeActivity";


    /**
     * The certificate layouts and the science layouts below are only hidden, by their collapse
     * clicks; nothing in this class makes them visible again.
     */
    @ViewInject(R.id.resume_certificate_layout)
    private LinearLayout mCertificateLayout;
    @ViewInject(R.id.resume_certificate_layout1)
    private LinearLayout mCertificateLayout1;
    @ViewInject(R.id.resume_science_layout)
    private LinearLayout mScienceLayout;
    @ViewInject(R.id.resume_science_layout1)
    private LinearLayout mScienceLayout1;

    @ViewInject(R.id.resume_rg)
    private RadioGroup mResumeRadioGroup;
    @ViewInject(R.id.resume_rg_man)
    private RadioButton mResumeButtonMan;
    @ViewInject(R.id.resume_rg_woman)
    private RadioButton mResumeButtonWoman;


    @ViewInject(R.id.resume_name)
    private EditText mResumeName;
    @ViewInject(R.id.resume_year)
    private EditText mResumeYear;
    @ViewInject(R.id.resume_major)
    private EditText mResumeMajor;
    @ViewInject(R.id.resume_school)
    private EditText mResumeSchool;
    @ViewInject(R.id.resume_site)
    private EditText mResumeSite;
    @ViewInject(R.id.resume_phone)
    private EditText mResumePhone;
    @ViewInject(R.id.resume_email)
    private EditText mResumeEmail;
    @ViewInject(R.id.resume_summarize)
    private EditText mResumeSummarize;

    @ViewInject(R.id.resume_experience_list)
    private MyListView mExperienceList;
    /**
     * Backing list for the experience adapter. Each successful fetch clears and refills it in
     * place, and a new adapter wrapping the same list is set every time.
     */
    private List<ExperienceBean> mExperienceDates=new ArrayList<>();

    @ViewInject(R.id.resume_club_list)
    private MyListView mClubList;
    /**
     * Backing list for the club adapter, refreshed the same way as mExperienceDates.
     */
    private List<ClubBean> mClubDates=new ArrayList<>();

    @ViewInject(R.id.resume_science_name)
    private EditText mResumeScienceName;
    @ViewInject(R.id.resume_science_time)
    private EditText mResumeScienceTime;
    @ViewInject(R.id.resume_science_content)
    private EditText mResumeScienceContent;

    @ViewInject(R.id.resume_certificate_name)
    private EditText mResumeCerName;
    @ViewInject(R.id.resume_certificate_tissue)
    private EditText mResumeCerTissue;
    @ViewInject(R.id.resume_certificate_time)
    private EditText mResumeCerTime;

    @ViewInject(R.id.resume_lesson)
    private EditText mResumeLesson;
    @ViewInject(R.id.resume_interest)
    private EditText mResumeInterest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_resume);
        // Injection must come before getResumeDates, because its callback writes straight into the
        // injected views.
        ViewUtils.inject(this);

        getResumeDates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the resume is requested
        // twice. This reload is what shows entries added in the experience and club screens after
        // returning.
        getResumeDates();
    }

    @OnClick({R.id.resume_back,R.id.resume_ok, R.id.resume_add_experience,R.id.resume_add_club, R.id.resume_certificate_yc, R.id.resume_science_yc})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.resume_back:
                finish();
                // The closing activity gets no enter animation and slides out to the right; the
                // call has to follow finish().
                this.overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.resume_ok:
                // If neither radio button is checked, nothing happens: no dialog, no upload and no
                // message.
                if (mResumeButtonMan.isChecked()){
                    showLoadingDialog();
                    uploadingResume("男");
                }else if (mResumeButtonWoman.isChecked()){
                    showLoadingDialog();
                    uploadingResume("女");
                }
                break;
            case R.id.resume_add_experience:
                openActivity(AddExperienceActivity.class);
                break;
            case R.id.resume_add_club:
                openActivity(AddClubActivity.class);
                break;
            //证券资格收起
            case R.id.resume_certificate_yc:
                mCertificateLayout.setVisibility(View.GONE);
                mCertificateLayout1.setVisibility(View.GONE);
                break;
            //科研成果收起
            case R.id.resume_science_yc:
                mScienceLayout.setVisibility(View.GONE);
                mScienceLayout1.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    //提交简历
    private void uploadingResume(String sex){

        // The request type value and the stored phone number go first, then the form fields. Name,
        // summary, course and hobbies are sent as typed, while the other fields are trimmed, so
        // trailing spaces in the name reach the server.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "089");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("name", mResumeName.getText().toString());
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("year", mResumeYear.getText().toString().trim());
        params.addBodyParameter("majors", mResumeMajor.getText().toString().trim());
        params.addBodyParameter("study", mResumeSchool.getText().toString().trim());
        params.addBodyParameter("city", mResumeSite.getText().toString().trim());
        params.addBodyParameter("phone", mResumePhone.getText().toString().trim());
        params.addBodyParameter("email", mResumeEmail.getText().toString().trim());
        params.addBodyParameter("summary", mResumeSummarize.getText().toString());
        params.addBodyParameter("kecheng", mResumeLesson.getText().toString());
        params.addBodyParameter("hobbies", mResumeInterest.getText().toString());

        // Logs the URL followed by the params' toString at error level on every upload.
        Log.e(TAG, UrlUtil.getURL()+params.toString());
        // The send is asynchronous. Each branch of the callback dismisses the loading dialog that
        // the click handler opened.
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject mObject=new JSONObject(responseInfo.result);
                    String STATUS=mObject.getString("STATUS");
                    // "11111" means success. "08901", or any other status, means the upload was
                    // rejected.
                    if ("11111".equals(STATUS)){
                        showToast("上传简历成功");
                        dismissLoadingDialog();

                        // Reloading after the upload makes the form show what the server now
                        // holds. The failure branch below reloads too, which overwrites unsaved
                        // edits with the stored values.
                        getResumeDates();
                    }else {
                        showToast("上传简历失败");
                        dismissLoadingDialog();

                        getResumeDates();
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or has no STATUS key, ends up here; the form is not
                    // reloaded.
                    e.printStackTrace();
                    dismissLoadingDialog();
                    showToast("JSON解析异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dismissLoadingDialog();
                showToast("连接网络失败");
                Log.e(TAG,e+s);

            }
        });
    }


    //获取简历
    private void getResumeDates(){
        RequestParams params = new RequestParams();
        // The fetch body carries only the request type value and the stored phone number.
        params.addBodyParameter("type", "092");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));

        Log.e(TAG, UrlUtil.getURL()+params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e(TAG, responseInfo.result);
                        try {

                            JSONObject mObject=new JSONObject(responseInfo.result);
                            String STATUS=mObject.getString("STATUS");
                            // Any status other than "11111" leaves the form unchanged and shows no
                            // message.
                            if ("11111".equals(STATUS)){

                                // Each field is set only when its key is present. A missing key
                                // keeps what the EditText already holds rather than clearing it.
                                if (mObject.has("geren")){
                                    JSONObject mObject1=mObject.getJSONObject("geren");
                                    if (mObject1.has("name")){
                                        mResumeName.setText(mObject1.getString("name"));
                                    }
                                    if (mObject1.has("sex")){
                                        // The value is trimmed before comparing, so "男 " checks
                                        // the man button, "女" checks the woman button, and any
                                        // other value unchecks both.
                                        if ("男".equals(mObject1.getString("sex").trim())){
                                            mResumeButtonMan.setChecked(true);
                                            mResumeButtonWoman.setChecked(false);
                                        }else if ("女".equals(mObject1.getString("sex").trim())){
                                            mResumeButtonMan.setChecked(false);
                                            mResumeButtonWoman.setChecked(true);
                                        }else {
                                            mResumeButtonMan.setChecked(false);
                                            mResumeButtonWoman.setChecked(false);
                                        }
                                    }
                                    if (mObject1.has("year")){
                                        mResumeYear.setText(mObject1.getString("year"));
                                    }
                                    if (mObject1.has("majors")){
                                        mResumeMajor.setText(mObject1.getString("majors"));
                                    }
                                    if (mObject1.has("study")){
                                        mResumeSchool.setText(mObject1.getString("study"));
                                    }
                                    if (mObject1.has("city")){
                                        mResumeSite.setText(mObject1.getString("city"));
                                    }
                                    if (mObject1.has("phone")){
                                        mResumePhone.setText(mObject1.getString("phone"));
                                    }
                                    if (mObject1.has("email")){
                                        mResumeEmail.setText(mObject1.getString("email"));
                                    }
                                    if (mObject1.has("summary")){
                                        mResumeSummarize.setText(mObject1.getString("summary"));
                                    }

                                    if (mObject1.has("kecheng")){
                                        mResumeLesson.setText(mObject1.getString("kecheng"));
                                    }
                                    if (mObject1.has("hobbies")){
                                        mResumeInterest.setText(mObject1.getString("hobbies"));
                                    }
                                }

                                Type mExperienceType = new TypeToken<List<ExperienceBean>>(){}.getType();
                                // getString throws JSONException if "work" is missing. Because the
                                // club parsing below sits in the same try, the club list is then
                                // not updated either.
                                List<ExperienceBean> mExperienceResult = mGson.fromJson(mObject.getString("work"), mExperienceType);
                                // A null result from Gson leaves the previous list and adapter
                                // untouched.
                                if (mExperienceResult!=null) {
                                    mExperienceDates.clear();
                                    mExperienceDates.addAll(mExperienceResult);
                                    // A fresh CommonAdapter is set on each refresh. convert binds
                                    // six ExperienceBean getters to the six TextViews of the item
                                    // layout.
                                    mExperienceList.setAdapter(new CommonAdapter<ExperienceBean>(mContext, mExperienceDates, R.layout.layout_experience_item) {
                                        @Override
                                        public void convert(ViewHolder helper, ExperienceBean item) {
                                            helper.setText(R.id.experience_name,item.getDuty());
                                            helper.setText(R.id.experience_cp,item.getCpname());
                                            helper.setText(R.id.experience_bm,item.getDepartment());
                                            helper.setText(R.id.experience_name2,item.getRpname());
                                            helper.setText(R.id.experience_site,item.getCity());
                                            helper.setText(R.id.experience_content,item.getContent());
                                        }
                                    });

                                }



                                Type mClubType = new TypeToken<List<ClubBean>>(){}.getType();
                                // Parsed like the work list; a missing "shetuan" key throws
                                // JSONException before any club rows change.
                                List<ClubBean> mClubResult = mGson.fromJson(mObject.getString("shetuan"), mClubType);
                                if (mClubResult!=null) {
                                    mClubDates.clear();
                                    mClubDates.addAll(mClubResult);
                                    mClubList.setAdapter(new CommonAdapter<ClubBean>(mContext, mClubDates, R.layout.layout_club_item) {
                                        @Override
                                        public void convert(ViewHolder helper, ClubBean item) {
                                            helper.setText(R.id.club_name,item.getPosition());
                                            // Time and association name share one TextView,
                                            // separated by five spaces.
                                            helper.setText(R.id.club_time,item.getCtime()+"     "+item.getAssociationname());
                                            helper.setText(R.id.club_content,item.getProjectexperience());
                                        }
                                    });
                                }


                            }

                        } catch (JSONException e) {
                            // Parse errors during a fetch are only printed; the user sees no
                            // toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Unlike the upload path, this does not dismiss the loading dialog; it
                        // only shows the network error toast.
                        showToast("连接网络失败");
                    }
                });

    }

}
