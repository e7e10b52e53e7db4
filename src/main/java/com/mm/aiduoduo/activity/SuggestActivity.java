/*
 * A feedback form that needs a signed-in user and otherwise opens the sign-in screen and finishes.
 * Intent extras set the target type (default 1), the target id (default "1"), the heading and
 * optional pre-filled text. The right button sends uid, username, msg, targettype and targetid
 * through SuggestModel. A "/suggest" response whose status has succeed equal to 1 thanks the user,
 * hides the keyboard and finishes. Any other status, or a JSON error, shows a failure toast using
 * the title.
 */
package com.mm.aiduoduo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.SuggestModel;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestActivity extends BaseTopViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,BusinessResponse {

	private EditText feed_back_editext;

	/**
	 * Public extra keys that callers use to configure the form.
	 */
	public static String TARGETTYPE = "targettype";
	public static String TARGETID = "targetid";
	public static String TITLE = "title";
	public static String PREMESSAGE = "premessage";

	int targettype;
	String targetid;
	String title;
	String premessage;
	
	private SuggestModel suggestModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no signed-in user, the sign-in screen opens from the bottom and this activity is
		// finished.
		if (AiduoduoApp.user == null) {
			Intent intent = new Intent(SuggestActivity.this, A0_SigninActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			finish();
		}
		setContentView(R.layout.feedback);

		initTopView();
		initView();
	}

	private void initView() {
		feed_back_editext = (EditText) findViewById(R.id.feed_back_editext);
		Intent intent = getIntent();
		targettype = intent.getIntExtra(TARGETTYPE, 1);
		// hasExtra tells an absent extra from a present one. A title extra that is present but
		// null leaves the layout's heading, because of the isEmpty check below.
		targetid = intent.hasExtra(TARGETID) ? intent.getStringExtra(TARGETID) : "1";
		title = intent.hasExtra(TITLE) ? intent.getStringExtra(TITLE) : "意见反馈";
		premessage = intent.getStringExtra(PREMESSAGE);
		if (!TextUtils.isEmpty(title)) {
			top_view_text.setText(title);
		}

		if (!TextUtils.isEmpty(premessage)) {
			feed_back_editext.setText(premessage);
		}

		btn_right.setText("提交");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			// isEmpty tests only length, so text made only of spaces is submitted.
			if (TextUtils.isEmpty(feed_back_editext.getText().toString())) {
				ToastView toast = new ToastView(this, "请输入内容");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("uid", AiduoduoApp.user.id);
				params.put("username", AiduoduoApp.user.name);
				params.put("msg", feed_back_editext.getText().toString());
				params.put("targettype", targettype);
				params.put("targetid", targetid);
				// Each submission creates a new SuggestModel with this activity as its listener.
				suggestModel = new SuggestModel(this);
				suggestModel.addResponseListener(this);
				suggestModel.submit(params);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int id) {
		switch (id) {
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		if (url.endsWith("/suggest")) {
			try {
				// A response without a "status" object throws JSONException, which the catch
				// treats as a failure.
				STATUS s = JSONContext.instance().parseItem(
						jo.getJSONObject("status"), STATUS.class);
				// Only succeed equal to 1 counts as success. With the default title, both toasts
				// say "意见反馈".
				if (s == null || s.succeed != 1) {
					Toast.makeText(this, title + "上传失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "感谢您的" + title, Toast.LENGTH_SHORT).show();
					closeKeyBroad();
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, title + "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void closeKeyBroad() {
		View view = getWindow().peekDecorView();// 窗口视图尚未创建时为null
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flag 0 hides the soft keyboard with no extra conditions.
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
