/*
 * Work-experience form. The back control closes the screen. The finish control runs check(), which
 * copies the six text fields into String fields and requires them all to be non-empty. sendInfo
 * then posts those values with type "087", using the stored phone as both telephone and uid. A
 * STATUS of "11111" shows a toast and closes the screen. Other statuses or a bad body show an
 * upload-failure toast, and a network error asks the user to check the connection. Clicks are
 * bound by the @OnClick annotation, which ViewUtils.inject wires up in onCreate.
 */
package com.ys.winner.space.activity.center;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class AddExperienceActivity extends BaseActivity {

    /**
     * These six fields hold a snapshot of the form taken by check(), and sendInfo reads them
     * afterwards, so check() must run first.
     */
    private String DutyName = null;
    private String CompanyName = null;
    private String DepartmentName = null;
    private String Address = null;
    private String RelatedProject = null;
    private String WorkDigest = null;
    
    @ViewInject(R.id.exp_duty_name)
    private EditText mDutyName;
    
    @ViewInject(R.id.exp_company_name)
    private EditText mCompanyName;

    @ViewInject(R.id.exp_department_name)
    private EditText mDepartmentName;

    @ViewInject(R.id.exp_work_address)
    private EditText mAddress;

    @ViewInject(R.id.exp_related_project_name)
    private EditText mRelatedProject;

    @ViewInject(R.id.exp_work_digest)
    private EditText mWorkDigest;

    @ViewInject(R.id.exp_back)
    private ImageView mBack;
    
    @ViewInject(R.id.exp_finish)
    private Button mFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_experience);

        // Binds both the view fields and the annotated OnClick handler.
        ViewUtils.inject(this);

    }

//  返回或保存
//  通过注解绑定控件的点击事件。
    @OnClick({R.id.exp_back, R.id.exp_finish })
    public void OnClick(View v){
        // Only the two ids listed in the annotation reach this switch.
        switch(v.getId()){
            case R.id.exp_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.exp_finish:
                sendInfo();
                break;
        }
    }
    
//    用户点击完成后，封包向服务器上传工作经验信息。
    private void sendInfo(){
        // When check() fails, nothing is sent; check() shows its own prompt.
        if(check()){
            RequestParams params = new RequestParams();
            params.addBodyParameter("type", "087");
            params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(
                    mContext, "phone"));
            params.addBodyParameter("uid", MySharedPreferences.getValueByKey(
                    mContext, "phone"));
            params.addBodyParameter("duty", DutyName);
            params.addBodyParameter("department", DepartmentName);
            params.addBodyParameter("cpname", CompanyName);
            params.addBodyParameter("rpname", RelatedProject);
            params.addBodyParameter("city", Address);
            params.addBodyParameter("content", WorkDigest);

            httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(responseInfo.result);
                                String STATUS = jsonObject.getString("STATUS");
                                Log.e("STATUS", STATUS);
                                // Success requires exactly the string "11111". Any other value
                                // shows the failure toast and keeps the form open.
                                if ("11111".equals(STATUS)) {
                                	showToast("上传工作经验成功");
                                	finish();
                                    overridePendingTransition(0, R.anim.base_slide_right_out);
                                } else {
                                    showToast("上传工作经验失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("上传工作经验失败");
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A network failure gives a different message from a rejection by the
                            // server.
                            showToast("请检查网络情况");

                        }
                    });
        }
    }
    
//    上传前检查各项是否都已填写。
    private boolean check(){
        // Stays false unless every field passes.
        boolean result = false;
        // The text is not trimmed, so a field holding only a space, " ", passes the emptiness
        // test.
        DutyName = mDutyName.getText().toString();
        CompanyName = mCompanyName.getText().toString();
        DepartmentName = mDepartmentName.getText().toString();
        Address = mAddress.getText().toString();
        RelatedProject = mRelatedProject.getText().toString();
        WorkDigest = mWorkDigest.getText().toString();
        // If even one of the six fields is empty, the prompt is shown and false is returned.
        if(!DutyName.equals("") && !CompanyName.equals("")
                && !DepartmentName.equals("") && !Address.equals("")
                && !RelatedProject.equals("")
                && !WorkDigest.equals("")){
            result = true;
        }else {
            showToast("请把工作经验填写完整哦");
        }
        return result;
    }
}
