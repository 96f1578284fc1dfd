/*
 * Shows the signed-in user's profile and resume, lets the user edit the basic profile fields in
 * place, and changes the avatar. onCreate binds the views, shows a loading dialog and starts
 * getUserInfo and getResumeDates; onResume starts getResumeDates again on every return. The
 * compile button uses the boolean check to switch between display TextViews and edit EditTexts,
 * and a second press posts the edits through toChangeDates. An avatar change runs from a popup
 * through the camera or gallery, a crop activity, onActivityResult, setPicToView and
 * updateImageNetwork, whose result reaches the views through handler messages. Every request is a
 * POST to UrlUtil.getURL() with a type parameter and the stored phone, and treats STATUS "11111"
 * as success.
 */
package com.ys.winner.space.activity.center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.adapter.CommonAdapter;
import com.ys.winner.space.adapter.ViewHolder;
import com.ys.winner.space.bean.ClubBean;
import com.ys.winner.space.bean.ExperienceBean;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;
import com.ys.winner.space.utils.ImagetoArray;
import com.ys.winner.space.utils.PictureUtil;
import com.ys.winner.space.views.MyListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on BaseActivity, which supplies httpUtils, bitmapUtils, mGson, mContext, the loading
 * dialog helpers, showToast and openActivity used throughout.
 */
public class MyCenterActivity extends BaseActivity {

    @ViewInject(R.id.center_compile)
    private Button mCenterCompile;

    @ViewInject(R.id.center_head)
    private ImageView mCenterHead;

    @ViewInject(R.id.center_name)
    private TextView mCenterName;

    @ViewInject(R.id.center_major)
    private TextView mCenterMajor;

    @ViewInject(R.id.center_school)
    private TextView mCenterSchool;

    @ViewInject(R.id.center_grade)
    private TextView mCenterGrade;

    @ViewInject(R.id.center_city)
    private TextView mCenterCity;

    @ViewInject(R.id.center_phone)
    private TextView mCenterPhone;

    @ViewInject(R.id.center_email)
    private TextView mCenterEmail;

    @ViewInject(R.id.edt_name)
    private EditText mEdtName;

    @ViewInject(R.id.edt_major)
    private EditText mEdtMajor;

    @ViewInject(R.id.edt_school)
    private EditText mEdtSchool;

    @ViewInject(R.id.edt_grade)
    private EditText mEdtGrade;

    @ViewInject(R.id.edt_city)
    private EditText mEdtCity;

    @ViewInject(R.id.edt_phone)
    private EditText mEdtPhone;

    @ViewInject(R.id.edt_email)
    private EditText mEdtEmail;

    @ViewInject(R.id.center_interest)
    private TextView mResumeInterest;

    @ViewInject(R.id.center_lesson)
    private TextView mResumeLesson;

    @ViewInject(R.id.center_summarize)
    private TextView mResumeSummarize;

    @ViewInject(R.id.center_toolbar)
    private Toolbar mToolbar;

    @ViewInject(R.id.center_club_list)
    private MyListView mClubList;

    @ViewInject(R.id.center_experience_list)
    private MyListView mExperienceList;

    @ViewInject(R.id.center_science_list)
    private MyListView mScienceList;

    @ViewInject(R.id.center_certificate_list)
    private MyListView mCertificateList;

    /**
     * Backing list for the work-experience adapter. It is cleared and refilled in place rather
     * than replaced, so the list object the adapter was built with stays current.
     */
    private List<ExperienceBean> mExperienceDates = new ArrayList<>();
    /**
     * Backing list for the club adapter, refilled the same way as mExperienceDates from the
     * "shetuan" array.
     */
    private List<ClubBean> mClubDates = new ArrayList<>();

    /**
     * True while the screen is in edit mode. The first compile press sets it, and every outcome of
     * toChangeDates (success, status error, parse error, network failure) resets it to false.
     */
    private boolean check;

    private PopupWindow mPopupWindow;
    /**
     * Holds the latest avatar image. The camera preview, the crop result and the upload all write
     * it, and the SUCCESS message shows it on mCenterHead, so it must not be replaced between
     * upload and reply.
     */
    private Bitmap bitmap;
    private AppCompatDelegate delegate;
    /**
     * SUCCESS and FAILURE are Message.what codes for the handler, a separate channel from the
     * request codes below even though the values overlap.
     */
    private static final int SUCCESS = 1;
    private static final int FAILURE = 0;
    private static final String TAG = "MyCenterActivity";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult: gallery pick, camera
     * capture and crop result.
     */
    private final static int RESULT_IMAGE = 1;
    private final static int RESULT_CAMERA = 2;
    private final static int RESULT_CUTIMAGE = 3;
    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and can touch views for the upload thread. FAILURE expects msg.obj to hold the toast text as
     * a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAILURE:
                    dismissLoadingDialog();
                    showToast((String) msg.obj);
                    break;
                case SUCCESS:
                    showToast("头像修改成功");
                    dismissLoadingDialog();
                    mCenterHead.setImageBitmap(bitmap);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);
        setTitle(null);
        check = false;
        // Must follow setContentView, because the injected view fields resolve their ids from the
        // inflated layout and stay null before this call.
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        // The toolbar becomes the action bar, and setTitle(null) above keeps the default title off
        // it.
        delegate.setSupportActionBar(mToolbar);
        // The avatar only opens the change popup in edit mode; isCanCompile and isCanNotCompile
        // switch this flag.
        mCenterHead.setClickable(false);
        // Only getUserInfo's callbacks dismiss this dialog; getResumeDates never touches it.
        showLoadingDialog();
        getUserInfo();
        getResumeDates();
    }


    /**
     * Loads the resume sections. On status "11111" it fills the three summary views from the
     * "geren" object, then converts the "work" and "shetuan" arrays to bean lists with Gson and
     * binds each one to a fresh CommonAdapter.
     */
    private void getResumeDates() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "092");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        Log.e(TAG, UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // Any other status changes nothing and shows no message.
                    if ("11111".equals(STATUS)) {
                        // Without "geren", the three text views keep their content and visibility;
                        // with it, each missing key hides its view with GONE.
                        if (jsonObject.has("geren")) {
                            JSONObject mObject = jsonObject.getJSONObject("geren");
                            if (mObject.has("summary")) {
                                mResumeSummarize.setText(mObject.getString("summary"));
                            } else {
                                mResumeSummarize.setVisibility(View.GONE);
                            }
                            if (mObject.has("kecheng")) {
                                mResumeLesson.setText(mObject.getString("kecheng"));
                            } else {
                                mResumeLesson.setVisibility(View.GONE);
                            }
                            if (mObject.has("hobbies")) {
                                mResumeInterest.setText(mObject.getString("hobbies"));
                            } else {
                                mResumeInterest.setVisibility(View.GONE);
                            }
                        }

                        Type mExperienceType = new TypeToken<List<ExperienceBean>>() {
                        }.getType();
                        // getString throws JSONException when "work" is absent, and because both
                        // lists share one try block the club section is then skipped as well.
                        List<ExperienceBean> mExperienceResult = mGson.fromJson(jsonObject.getString("work"), mExperienceType);
                        // A null Gson result leaves the previous list and adapter in place.
                        if (mExperienceResult != null) {
                            mExperienceDates.clear();
                            mExperienceDates.addAll(mExperienceResult);
                            // A new adapter is set on every successful load, so each onResume
                            // reload rebuilds the rows from the refilled list.
                            mExperienceList.setAdapter(new CommonAdapter<ExperienceBean>(mContext, mExperienceDates, R.layout.layout_experience_item) {
                                @Override
                                public void convert(ViewHolder holder, ExperienceBean experienceBean) {
                                    holder.setText(R.id.experience_name, experienceBean.getDuty());
                                    holder.setText(R.id.experience_cp, experienceBean.getCpname());
                                    holder.setText(R.id.experience_bm, experienceBean.getDepartment());
                                    holder.setText(R.id.experience_name2, experienceBean.getRpname());
                                    holder.setText(R.id.experience_site, experienceBean.getCity());
                                    holder.setText(R.id.experience_content, experienceBean.getContent());
                                }
                            });
                        }

                        Type mClubType = new TypeToken<List<ClubBean>>() {
                        }.getType();
                        List<ClubBean> mClubResult = mGson.fromJson(jsonObject.getString("shetuan"), mClubType);
                        if (mClubResult != null) {
                            mClubDates.clear();
                            mClubDates.addAll(mClubResult);
                            mClubList.setAdapter(new CommonAdapter<ClubBean>(mContext, mClubDates, R.layout.layout_club_item) {
                                @Override
                                public void convert(ViewHolder holder, ClubBean clubBean) {
                                    // The club title joins position and association name with five
                                    // spaces, e.g. a position "Chair" and name "Chess" show as
                                    // "Chair     Chess".
                                    holder.setText(R.id.club_name, clubBean.getPosition() + "     " + clubBean.getAssociationname());
                                    holder.setText(R.id.club_time, clubBean.getCtime());
                                    holder.setText(R.id.club_content, clubBean.getProjectexperience());
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure leaves the resume sections as they were and shows nothing.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Enters edit mode. The display TextViews use INVISIBLE so they keep their layout space, and
     * all seven EditTexts appear.
     */
    private void isCanCompile() {
        mCenterHead.setClickable(true);
        mCenterName.setVisibility(View.INVISIBLE);
        mCenterMajor.setVisibility(View.INVISIBLE);
        mCenterSchool.setVisibility(View.INVISIBLE);
        mCenterGrade.setVisibility(View.INVISIBLE);
        mCenterCity.setVisibility(View.INVISIBLE);
        // The phone and email labels stay visible but are reset to the bare label text, dropping
        // the value getUserInfo appended, since the EditTexts now carry those values.
        mCenterPhone.setText(getString(R.string.center_phone));
        mCenterEmail.setText(getString(R.string.center_email));
        mEdtName.setVisibility(View.VISIBLE);
        mEdtMajor.setVisibility(View.VISIBLE);
        mEdtSchool.setVisibility(View.VISIBLE);
        mEdtGrade.setVisibility(View.VISIBLE);
        mEdtCity.setVisibility(View.VISIBLE);
        mEdtPhone.setVisibility(View.VISIBLE);
        mEdtEmail.setVisibility(View.VISIBLE);
    }

    /**
     * Back to view mode. The phone and email labels are not restored here; getUserInfo rewrites
     * them after a successful save.
     */
    private void isCanNotCompile() {
        mCenterHead.setClickable(false);
        mCenterName.setVisibility(View.VISIBLE);
        mCenterMajor.setVisibility(View.VISIBLE);
        mCenterSchool.setVisibility(View.VISIBLE);
        mCenterGrade.setVisibility(View.VISIBLE);
        mCenterCity.setVisibility(View.VISIBLE);
        // The EditTexts use GONE rather than INVISIBLE, so they take no space in display mode.
        mEdtName.setVisibility(View.GONE);
        mEdtMajor.setVisibility(View.GONE);
        mEdtSchool.setVisibility(View.GONE);
        mEdtGrade.setVisibility(View.GONE);
        mEdtCity.setVisibility(View.GONE);
        mEdtPhone.setVisibility(View.GONE);
        mEdtEmail.setVisibility(View.GONE);
    }


    /**
     * xUtils binds this method to the four listed view ids; any other id falls through the switch.
     */
    @OnClick({R.id.center_back, R.id.center_head, R.id.center_compile, R.id.center_ok})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.center_back:
                finish();
                // Replaces the default exit animation with a slide-out to the right, run after
                // finish.
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.center_compile:
                //修改按钮
                if (check) {
                    // In edit mode, if every one of the seven fields is blank after trimming, no
                    // request is sent and the activity closes instead. For example, fields holding
                    // only spaces count as blank.
                    if (mEdtName.getText().toString().trim().equals("") &&
                            mEdtMajor.getText().toString().trim().equals("") &&
                            mEdtSchool.getText().toString().trim().equals("") &&
                            mEdtGrade.getText().toString().trim().equals("") &&
                            mEdtCity.getText().toString().trim().equals("") &&
                            mEdtEmail.getText().toString().trim().equals("") &&
                            mEdtPhone.getText().toString().trim().equals("")) {
                        showToast("您未填写任何信息");
                        finish();
                        overridePendingTransition(0, R.anim.base_slide_right_out);
                        break;
                    }
                    // The dialog opens before the request. isCanNotCompile then runs at once, so
                    // the screen returns to display mode before the reply arrives, while check
                    // stays true until a callback resets it.
                    showLoadingDialog();
                    toChangeDates();
                    isCanNotCompile();
                } else {
                    // The first press only switches to edit mode and relabels the button; nothing
                    // is sent.
                    isCanCompile();
                    mCenterCompile.setText(R.string.center_ok);
                    check = true;
                }
                break;
            case R.id.center_ok:
                // After that activity closes, this one resumes and onResume reloads the resume
                // sections.
                openActivity(CenterChangeResumeActivity.class);
                break;
            case R.id.center_head:
                // Reachable only while mCenterHead is clickable, which is edit mode.
                popuChangeHead();
                break;
        }
    }

    /**
     * Posts all seven edited fields with the stored phone and ID. Every field is sent as trimmed
     * text, even when empty.
     */
    private void toChangeDates() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "006");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("id", MySharedPreferences.getValueByKey(mContext, "ID"));
        params.addBodyParameter("email", mEdtEmail.getText().toString().trim());
        params.addBodyParameter("city", mEdtCity.getText().toString().trim());
        params.addBodyParameter("zhuanye", mEdtMajor.getText().toString().trim());
        // "giade" is the same key that getUserInfo reads the grade from.
        params.addBodyParameter("giade", mEdtGrade.getText().toString().trim());
        params.addBodyParameter("name", mEdtName.getText().toString().trim());
        params.addBodyParameter("school", mEdtSchool.getText().toString().trim());
        params.addBodyParameter("phone", mEdtPhone.getText().toString().trim());

        Log.e(TAG+"006", UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String STATUS = new JSONObject(responseInfo.result).getString("STATUS");
                    // Every branch below puts the button label back and clears check, so the next
                    // press starts a new edit.
                    if ("11111".equals(STATUS)) {
                        showToast("修改成功");
                        // On success the dialog stays open until getUserInfo dismisses it, so the
                        // refreshed values appear together.
                        getUserInfo();
                        mCenterCompile.setText(R.string.center_compile);
                        check = false;
                    } else if ("22222".equals(STATUS)) {
                        showToast("用户信息不匹配，请重新登录尝试");
                        dismissLoadingDialog();
                        mCenterCompile.setText(R.string.center_compile);
                        check = false;
                    } else {
                        showToast("修改失败，请稍后重试");
                        dismissLoadingDialog();
                        mCenterCompile.setText(R.string.center_compile);
                        check = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("JOSN解析错误");
                    mCenterCompile.setText(R.string.center_compile);
                    check = false;
                    dismissLoadingDialog();
                }
            }

            // The dialog is dismissed and edit state cleared, but the EditTexts keep the typed
            // values for a retry.
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", s);
                dismissLoadingDialog();
                mCenterCompile.setText(R.string.center_compile);
                check = false;
                showToast("连接网络失败");
            }
        });
    }

    /**
     * Handles the three picture steps. Gallery and camera results both feed startPhotoZoom, and
     * only the crop result leads to an upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_IMAGE:
                // The picked image's Uri goes to the crop screen. The popup is dismissed on this
                // path, but the camera path leaves it open.
                if (data != null) {
                    if (!"".equals(data)) {
                        if (resultCode == RESULT_OK) {
                            //获取图片路径
                            Uri imageuri = data.getData();
                            startPhotoZoom(imageuri);
                            mPopupWindow.dismiss();
                        }
                    }
                }
                break;
            case RESULT_CAMERA:
                //相机
                if (resultCode == RESULT_OK) {
                    // PictureUtil.mCurrentPhotoPath was set by createImageFile before the capture
                    // intent started, and the camera wrote the photo to that file through
                    // EXTRA_OUTPUT.
                    PictureUtil.galleryAddPic(MyCenterActivity.this, PictureUtil.mCurrentPhotoPath);
                    File file = new File(PictureUtil.mCurrentPhotoPath);
                    // If the capture left no file, neither crop nor preview runs.
                    if (!file.exists()) {
                        break;
                    }
                    // The crop screen is launched, and meanwhile a downsampled copy of the photo
                    // is shown as a preview; the crop result later replaces bitmap.
                    startPhotoZoom(Uri.fromFile(file));
                    bitmap = PictureUtil.getSmallBitmap(PictureUtil.mCurrentPhotoPath);
                    mCenterHead.setImageBitmap(bitmap);
                    Log.i("TAG", PictureUtil.mCurrentPhotoPath + "---------------");
                } else {
                    // A cancelled or failed capture deletes the empty temp file created for it.
                    PictureUtil.deleteTempFile(PictureUtil.mCurrentPhotoPath);
                }
                break;
            case RESULT_CUTIMAGE:
                //裁剪
                if (data != null) {
                    if (!"".equals(data)) {
                        setPicToView(data);
                    }
                }
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks an activity that handles the crop action for a square crop (aspect 1:1) scaled to
        // 150 by 150 pixels. Because return-data is true, the result comes back as a small bitmap
        // under the "data" extra, which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // RESULT_CUTIMAGE routes the crop result to setPicToView in onActivityResult.
        startActivityForResult(intent, RESULT_CUTIMAGE);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Without a bitmap in the extras the cropped image is neither uploaded nor saved.
        Bundle extras = picdata.getExtras();
        if (extras != null && extras.getParcelable("data") != null) {
            bitmap = extras.getParcelable("data");
            // Rounds the corners with a radius of 20 before both the upload and the local copy.
            bitmap = PictureUtil.getRoundedCornerBitmap(bitmap, 20);
            if (bitmap != null) {
                // The bitmap is turned into a string by ImagetoArray so it can travel as the
                // "headpic" body parameter.
                String headimg = ImagetoArray.headimagetoArray(bitmap);
                showLoadingDialog();
                updateImageNetwork(headimg);
            }
            // A local PNG copy is written under the external storage directory whether or not the
            // upload later succeeds.
            File headDir = new File(Environment.getExternalStorageDirectory() + "/ihome86/userhead/");
            if (!headDir.exists()) {
                headDir.mkdirs();
            }
            // Names have one-second resolution, so two crops saved within the same second write
            // the same file.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd-HH-mm-ss");
            String date = format.format(new Date());
            File file = new File(headDir, date + ".png");
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs the upload from a new thread and hands the result to handler as a Message, which
     * applies it on the main thread.
     */
    private void updateImageNetwork(final String headimg) {
        new Thread() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", "006");
                params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
                params.addBodyParameter("id", MySharedPreferences.getValueByKey(mContext, "ID"));
                // Uses the same type "006" request as toChangeDates but sends only the identity
                // fields and the image.
                params.addBodyParameter("headpic", headimg);
                Log.e("changehead", UrlUtil.getURL() + params.toString());
                httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        Log.e("changehead", stringResponseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                            // The value is not kept, but getString throws when "PATH" is missing,
                            // which sends control to the catch instead of posting a message.
                            jsonObject.getString("PATH");
                            String STATUS = jsonObject.getString("STATUS");
                            // Message.obtain takes a message from the shared pool instead of
                            // allocating a new one.
                            Message message = Message.obtain();
                            // "11111" posts SUCCESS. "11110", or any other status, posts FAILURE.
                            if ("11111".equals(STATUS)) {
                                message.what = SUCCESS;
                                handler.sendMessage(message);
                            } else {
                                message.what = FAILURE;
                                message.obj = "头像修改失败";
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissLoadingDialog();
                            showToast("数据解析失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("loade errer", s);
                        dismissLoadingDialog();
                        showToast("连接网络失败");
                    }
                });
            }

        }.start();

    }

    /**
     * 弹出pupopwindow，修改头像
     */
    private void popuChangeHead() {
        // Builds a bottom sheet-like popup as wide as the screen, with camera, album and close
        // actions.
        View view = View.inflate(mContext, R.layout.layout_pupu_headimg, null);
        WindowManager window = (WindowManager) getSystemService(WINDOW_SERVICE);
        int screenWidth = window.getDefaultDisplay().getWidth();
        mPopupWindow = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable lets a tap outside the popup
        // or the back key dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // createImageFile both creates the target file and records its path in
        // PictureUtil.mCurrentPhotoPath, which onActivityResult reads. If it throws, the camera is
        // never started.
        view.findViewById(R.id.change_head_by_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PictureUtil.createImageFile()));
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, RESULT_CAMERA);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // ACTION_PICK over external image content lets the user choose one image; its Uri arrives
        // in onActivityResult under RESULT_IMAGE.
        view.findViewById(R.id.change_head_by_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统的图库获取图片
                Intent albumInt = new Intent(Intent.ACTION_PICK, null);
                albumInt.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(albumInt, RESULT_IMAGE);
            }
        });

        view.findViewById(R.id.finish_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 获取信息
     */
    private void getUserInfo() {
        // Loads the profile into the display views and closes the loading dialog on every path.
        // Each field is read with getString, so any missing key in "userinfo" ends in the
        // parse-error toast.
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "018");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        Log.e("userinfo", UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e("userinfo", stringResponseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    if ("11111".equals(STATUS)) {
                        JSONObject mJsonObject = jsonObject.getJSONObject("userinfo");
                        String logo = mJsonObject.getString("logo");
                        String name = mJsonObject.getString("name");
                        String school = mJsonObject.getString("school");
                        String telephone = mJsonObject.getString("phone");
                        String email = mJsonObject.getString("email");
                        String major = mJsonObject.getString("zhuanye");
                        String city = mJsonObject.getString("city");
                        String grade = mJsonObject.getString("giade");
                        // A logo of length 0 or 1 counts as absent and shows the bundled default
                        // head; anything longer is loaded as an image address.
                        if (logo.length() > 1) {
                            bitmapUtils.display(mCenterHead, logo);
                        } else {
                            mCenterHead.setImageResource(R.drawable.menu_head);
                        }
                        // A name of one character or fewer is replaced by the telephone in the
                        // display view. Only mEdtName is prefilled from the profile, so the other
                        // six EditTexts start with whatever they already held.
                        if (name.length() > 1) {
                            mCenterName.setText(name);
                            mEdtName.setText(name);
                        } else {
                            mCenterName.setText(telephone);
                        }
                        mCenterMajor.setText(major);
                        mCenterSchool.setText(school);
                        mCenterGrade.setText(grade);
                        mCenterCity.setText(city);
                        // The phone and email labels get the value appended, which isCanCompile
                        // strips off again in edit mode.
                        mCenterPhone.setText(getString(R.string.center_phone) + telephone);
                        mCenterEmail.setText(getString(R.string.center_email) + email);

                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                        showToast("获取个人信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    showToast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("loade errer", e + s);
                dismissLoadingDialog();
                showToast("连接网络失败");
            }
        });
    }

    /**
     * Runs right after onCreate too, so the first start requests the resume twice; later it
     * refreshes the sections on each return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getResumeDates();
    }
}
