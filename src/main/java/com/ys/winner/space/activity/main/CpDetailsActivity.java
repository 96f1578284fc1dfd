/*
 * Shows a company's logo, name and description. onCreate reads the company id and an optional logo
 * URL from the Intent extras, shows the logo at once if given, opens the loading dialog and sends
 * a type 070 request; the success callback fills all three views from the response, while every
 * callback path closes the dialog and the non-success ones show a toast.
 */
package com.ys.winner.space.activity.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司详情
 */
public class CpDetailsActivity extends BaseActivity {
    private static final String TAG = "CpDetailsActivity";
    private AppCompatDelegate delegate;

    @ViewInject(R.id.cp_details_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.cp_details_img)
    private ImageView mCpImg;
    @ViewInject(R.id.cp_details_name)
    private TextView mCpName;
    @ViewInject(R.id.cp_details_about)
    private TextView mCpAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_details);
        setTitle(null);
        ViewUtils.inject(this);
        delegate = getDelegate();
        delegate.onCreate(savedInstanceState);
        delegate.setSupportActionBar(mToolbar);

        // The Intent must carry extras with an id; getExtras returns null otherwise.
        Bundle bundle = getIntent().getExtras();
        String id = bundle.getString("id");
        // 从岗位详情进入时带有公司logo，先显示
        String cpimg = bundle.getString("cpimg");
        // Without a cpimg extra the image view stays empty until the response arrives; with one,
        // the response's cpimg later replaces it.
        if (cpimg != null) {
            bitmapUtils.display(mCpImg, cpimg);
        }
        showLoadingDialog();
        getCpDetails(id);
    }

    @OnClick({R.id.cp_details_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.cp_details_back:
                finish();
                overridePendingTransition(0, R.anim.base_slide_right_out);
                break;
            default:
                break;
        }
    }

    /**
     * 获取公司详情（070）
     */
    private void getCpDetails(String id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "070");
        // Sends the phone saved under the phone key, which a password reset stores; getValueByKey
        // yields null if it was never saved.
        params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
        params.addBodyParameter("id", id);
        Log.e(TAG, UrlUtil.getURL() + params.toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String STATUS = jsonObject.getString("STATUS");
                    // Success data sits in a nested object named free; a missing free, cpimg,
                    // cpname or cpabout key throws JSONException and falls to the parse-error
                    // toast, leaving the views partly filled.
                    if ("11111".equals(STATUS)) {
                        JSONObject mJsonObject = jsonObject.getJSONObject("free");
                        bitmapUtils.display(mCpImg, mJsonObject.getString("cpimg"));
                        mCpName.setText(mJsonObject.getString("cpname"));
                        mCpAbout.setText(mJsonObject.getString("cpabout"));
                        dismissLoadingDialog();
                    } else {
                        // Any other status only closes the dialog and toasts; the views keep what
                        // was shown before.
                        dismissLoadingDialog();
                        showToast("获取数据失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    showToast("JSON数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP failure; e is concatenated so the log line holds both the
                // exception and the message.
                Log.e("loade errer", e + s);
                dismissLoadingDialog();
                showToast("网络连接失败");
            }
        });
    }
}
