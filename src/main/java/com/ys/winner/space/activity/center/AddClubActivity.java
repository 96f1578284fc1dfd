/*
 * Form that collects a club name, position, time and project experience. On save it shows a
 * loading dialog and posts the values with type "088" to UrlUtil's URL. A STATUS of "111111" shows
 * a success toast and closes the screen with a slide-out. Any other status, a parse error or a
 * network failure shows a failure toast and leaves the form open. Every path dismisses the dialog.
 */
package com.ys.winner.space.activity.center;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ys.winner.space.R;
import com.ys.winner.space.activity.base.BaseActivity;
import com.ys.winner.space.config.MySharedPreferences;
import com.ys.winner.space.config.UrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClubActivity extends BaseActivity {

	private static final String TAG = "AddClubActivity";


	@ViewInject(R.id.id_add_club_black)
	private LinearLayout mBlack;

	@ViewInject(R.id.id_add_club_save)
	private TextView mSave;

	@ViewInject(R.id.id_add_club_club)
	private EditText mClub;

	@ViewInject(R.id.id_add_club_position)
	private EditText mPosition;

	@ViewInject(R.id.id_add_club_ctime)
	private EditText mTime;

	@ViewInject(R.id.id_add_club_PROJECT_EXPERIENCES)
	private EditText mProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_club);
		// Injection must come before the listeners are set, because the view fields stay null
		// until it runs.
		ViewUtils.inject(this);
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every callback branch below dismisses this dialog.
				showLoadingDialog();
				addClub();
			}
		});
		mBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}
		});
	}

	/**
	 * Nothing is validated, so empty fields are sent as empty strings. Telephone and uid both take
	 * the stored "phone" value.
	 */
	private void addClub() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "088");
		params.addBodyParameter("telephone", MySharedPreferences.getValueByKey(mContext, "phone"));
		params.addBodyParameter("uid", MySharedPreferences.getValueByKey(mContext, "phone"));
		params.addBodyParameter("associationname", mClub.getText().toString().trim());
		params.addBodyParameter("position", mPosition.getText().toString().trim());
		params.addBodyParameter("ctime", mTime.getText().toString().trim());
		// Unlike the other fields, this text is sent untrimmed.
		params.addBodyParameter("projectexperience", mProject.getText().toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.getURL(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e(TAG, responseInfo.result);
						JSONObject jsonObject;
						String STATUS;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							STATUS = jsonObject.getString("STATUS");
							// The status must be exactly the six characters "111111". Any other
							// value, such as "000000", takes the failure branch.
							if ("111111".equals(STATUS)) {
								showToast("添加成功");
								dismissLoadingDialog();
								finish();
								overridePendingTransition(0, R.anim.base_slide_right_out);
							} else {
								showToast("添加失败");
								dismissLoadingDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("添加失败");
							dismissLoadingDialog();
						}

					}
					@Override
					public void onFailure(HttpException e, String s) {
						Log.e(TAG, e + s);
						showToast("添加失败");
						dismissLoadingDialog();
					}
				});
	}
}
