/*
 * Sign-in and registration screen: both buttons first pass check, sign-in posts /user/signin
 * through BeeQuery while registration goes through RegisterModel, and every reply reaches
 * OnMessageResponse. A successful sign-in stores the session uid and then requests user info; the
 * next successful reply, from registration or user info, closes the page with RESULT_OK.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.activity.BaseActivity;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.model.BeeQuery;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.RegisterModel;
import com.mm.aiduoduo.model.UserInfoModel;
import com.mm.aiduoduo.protocol.SESSION;
import com.mm.aiduoduo.protocol.USER;
import com.mm.aiduoduo.sys.AiduoduoCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册：用户名和密码。成功后 AiduoduoApp.user 即为该用户，关闭本页
 */
public class A0_SigninActivity extends BaseActivity implements BusinessResponse {
	private EditText login_name;
	private EditText login_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_signin);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.login_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) signin();
			}
		});
		findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					USER user = new USER();
					user.name = login_name.getText().toString();
					RegisterModel registerModel = new RegisterModel(A0_SigninActivity.this);
					// This screen listens to the model, so the registration reply also arrives in
					// OnMessageResponse.
					registerModel.addResponseListener(A0_SigninActivity.this);
					registerModel.signup(user, login_password.getText().toString(), true);
				}
			}
		});
	}

	/**
	 * An empty name or password shows a toast and blocks the request.
	 */
	private boolean check() {
		if (TextUtils.isEmpty(login_name.getText()) || TextUtils.isEmpty(login_password.getText())) {
			Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// 登录得到会话后，用户信息由 UserInfoModel 取回并保存
	private void signin() {
		AiduoduoCallback<JSONObject> cb = new AiduoduoCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// The anonymous callback forwards to this activity's OnMessageResponse; a
				// JSONException from malformed data is swallowed, so the user gets no message.
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
				}
			}
		};
		cb.url("/user/signin").type(JSONObject.class).param("name", login_name.getText().toString()).param("password", login_password.getText().toString());
		new BeeQuery(this).ajax(cb);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (jo == null) {
			Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
		} else if (jo.getJSONObject("status").optInt("succeed") != 1) {
			Toast.makeText(this, jo.getJSONObject("status").optString("error_desc"), Toast.LENGTH_SHORT).show();
		} else if (url.endsWith("/user/signin")) {
			// The uid is stored before asking for user info, and this activity listens to that
			// request too.
			SESSION.getInstance().uid = jo.getJSONObject("data").getJSONObject("session").optString("uid");
			UserInfoModel userInfoModel = new UserInfoModel(this);
			userInfoModel.addResponseListener(this);
			userInfoModel.getUserInfo();
		} else {
			// Reached for successful replies that are not sign-in, that is, registration or user
			// info.
			setResult(RESULT_OK);
			finish();
		}
	}
}
