/*
 * Lets the user write a private message and send it through AMessageModel. The activity registers
 * itself as the model's response listener, so the server's reply comes back to OnMessageResponse.
 * There a success shows the server's message and closes the screen, and a failure shows why.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.AMessageModel;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发私信: extras target_id (收信人), callback_title (回复的那条消息的标题, 可无)
 */
public class SendMessageActivity extends BaseTopViewActivity implements BusinessResponse {
	private EditText title;
	private EditText content;
	private AMessageModel messageModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_message);
		initTopView();
		top_view_text.setText("发私信");
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		// When this is a reply, the title is prefilled with a reply prefix in front of the
		// original title. The user can still edit it.
		String callback_title = getIntent().getStringExtra("callback_title");
		if (callback_title != null) {
			title.setText("回复: " + callback_title);
		}
		messageModel = new AMessageModel(this);
		messageModel.addResponseListener(this);

		btn_right.setText("发送");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The recipient is read from the launching intent on each click. Title and content
				// are passed exactly as typed.
				messageModel.sendMessage(getIntent().getStringExtra("target_id"), title.getText().toString(), content.getText().toString());
			}
		});
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Only the reply to the send request is handled; other responses reaching this listener
		// are ignored.
		if (url.endsWith("/message/send")) {
			STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
			// A parsed status with succeed equal to 1 counts as success.
			if (s != null && s.succeed == 1) {
				Toast.makeText(this, jo.getJSONObject("data").optString("msg"), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// If the status object can't be parsed into STATUS, the generic failure text is
				// shown; otherwise the server's error_desc is appended.
				Toast.makeText(this, s == null ? "发送失败" : "发送失败," + s.error_desc, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
