/*
 * Collects a review for one order and submits it through EvaluateModel. Tapping the right-hand top
 * button packs the order_id extra, an overall level from the radio group, four star ratings, an
 * anonymity flag and optional text into a parameter map. The "/order/judge" response is checked
 * for status.succeed == 1. On success the screen returns result code 20 with evaluate_result
 * "success" and closes; otherwise it asks the user to submit again.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.EvaluateModel;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductEvaluate extends BaseTopViewActivity implements BusinessResponse {
	private RadioGroup radioGroup1;
	/**
	 * 1, 2 or 3 for radio0, radio1 and radio2; stays 1 until another button is checked.
	 */
	private int level = 1;

	private int good_level, delivery_level, express_level, attitude;
	private String order_id;
	private EditText evaluat_editText;
	private String message;
	private CheckBox is_anonymity;
		
	private RatingBar ratingbar1,ratingbar2,ratingbar3,ratingbar4;
	
	/**
	 * Sent as 1 when the anonymity checkbox is ticked, else 0.
	 */
	private int is_nm =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens, even though it holds a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.product_evaluate);
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		initTopView();
		initView();
		setListener();
		displayView();
	}

	private void displayView() {

	}

	private void setListener() {
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			
				message = evaluat_editText.getText().toString();
				if(TextUtils.isEmpty(message))
				{
					message = "";
				}
				if(is_anonymity.isChecked())
				{
					is_nm = 1;
				}
				else
				{
					is_nm = 0;
				}
				// Ratings are truncated toward zero, so 3.5 stars sends 3. ratingbar2 feeds
				// attitude, while ratingbar3 and ratingbar4 feed the delivery and express levels.
				good_level = (int) ratingbar1.getRating();
				delivery_level = (int) ratingbar3.getRating();
				express_level = (int) ratingbar4.getRating();
				attitude = (int) ratingbar2.getRating();
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("order_id", order_id);
				params.put("level", level);
				params.put("good_level", good_level);
				params.put("delivery_level", delivery_level);
				params.put("express_level", express_level);
				params.put("attitude", attitude);
				params.put("is_nm", is_nm);
				params.put("message", message);
				// Each tap builds a new model and sends a new request; this activity receives the
				// response.
				EvaluateModel model = new EvaluateModel(ProductEvaluate.this);
				model.addResponseListener(ProductEvaluate.this);
				model.submitEvaluate(params);
			}
		});
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					level = 1;
					break;
				case R.id.radio1:
					level = 2;
					break;
				case R.id.radio2:
					level = 3;
					break;
				}
			}
		});
	}

	private void initView() {
		top_view_text.setText("商品评价");
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		evaluat_editText = (EditText) findViewById(R.id.evaluat_editText);
		is_anonymity = (CheckBox) findViewById(R.id.is_anonymity);
		ratingbar1 = (RatingBar) findViewById(R.id.ratingbar1);
		ratingbar2 = (RatingBar) findViewById(R.id.ratingbar2);
		ratingbar3 = (RatingBar) findViewById(R.id.ratingbar3);
		ratingbar4 = (RatingBar) findViewById(R.id.ratingbar4);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/order/judge")) {
			try {
				// A missing "status" object throws JSONException, which is caught and logged below
				// with no message to the user.
				STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);

				if (s != null && s.succeed == 1) {
					ToastView toast = new ToastView(this, "感谢您的评价.");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// 这里将评价结果回传到上一个界面
					Intent data = new Intent();
					data.putExtra("evaluate_result", "success");// success
																// 表示提交成功
					setResult(20, data);

					// Closing after setResult hands result code 20 and evaluate_result back to the
					// calling screen.
					finish();
				} else {
					ToastView toast = new ToastView(this, "评价系统暂时没有响应，请重新提交.");
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Log.w("ProductEvaluate", e.getMessage());
			}
		}
	}

}
