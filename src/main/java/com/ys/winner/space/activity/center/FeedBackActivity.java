/*
 * Collects a feedback text and a contact value and posts them to the server. onCreate makes the
 * layout's Toolbar the action bar through the AppCompatDelegate. It also attaches a watcher that
 * shows the remaining characters out of 300. The send click checks that both fields are non-blank,
 * then calls feedback. Its callback re-enables the send button and, on status "11111", closes the
 * screen.
 */
package com.ys.winner.space.activity.center;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 反馈意见与建议
 */
public class FeedBackActivity extends BaseActivity {
    private AppCompatDelegate delegate;


    @ViewInject(R.id.feedback_contact)
    private EditText mContact;
    @ViewInject(R.id.feedback_content)
    private EditText mContent;
    @ViewInject(R.id.feedback_words)
    private TextView mWords;
    @ViewInject(R.id.feedback_send)
    private Button mSend;

    @ViewInject(R.id.feedback_toolbar)
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(null);
        ViewUtils.inject(this);
        delegate = getDelegate();
        // The delegate setup follows ViewUtils.inject because setSupportActionBar needs the
        // injected mToolbar.
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);



        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is 300 minus the current length: 120 characters show "180字". Nothing
                // here caps the length, so text longer than 300 characters gives a negative count.
                mWords.setText(300 - s.length() + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @OnClick({R.id.feedback_back, R.id.feedback_send})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                this.overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            case R.id.feedback_send:
                // The button is disabled at once, so a second tap cannot send twice. Every path
                // that does not end in finish() turns it back on.
                mSend.setClickable(false);
                // Content is checked first, so with both fields blank only the content prompt
                // appears. Whitespace-only input counts as blank.
                if (mContent.getText().toString().trim().equals("")){
                    showToast("请填写内容");
                    mSend.setClickable(true);
                }else if (mContact.getText().toString().trim().equals("")){
                    showToast("请填写联系方式");
                    mSend.setClickable(true);
                }else {
                    showLoadingDialog();
                    feedback();

                }
                break;
            default:
                break;
        }
    }

    private void feedback(){

        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "020");
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        // The contact value goes out under the "email" key, whatever the user typed.
        params.addBodyParameter("email", mContact.getText().toString().trim());
        params.addBodyParameter("content", mContent.getText().toString().trim());


        Log.e("feedback", UrlUtil.getURL()+params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e("feedback", stringResponseInfo.result);
                try {
                    JSONObject mObject=new JSONObject(stringResponseInfo.result);
                    String STATUS=mObject.getString("STATUS");
                    if ("11111".equals(STATUS)){
                        showToast("反馈成功，感谢您的支持");
                        dismissLoadingDialog();
                        mSend.setClickable(true);
                        // On success the screen closes with the same right slide-out as the back
                        // button.
                        finish();
                        FeedBackActivity.this.overridePendingTransition(0, R.anim.base_slide_right_out);

                    }else{
                        showToast("发送失败");
                        dismissLoadingDialog();
                        mSend.setClickable(true);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON, or has no STATUS key, ends up here.
                    e.printStackTrace();
                    showToast("JSON解析异常");
                    dismissLoadingDialog();
                    mSend.setClickable(true);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the dialog is dismissed and the button re-enabled, so the
                // user can retry.
                Log.e("loade errer",e+s);
                dismissLoadingDialog();
                mSend.setClickable(true);
                showToast("连接网络失败");
            }
        });

    }
}
