/*
 * Changes the user's password. Two fields each have an eye icon that toggles whether the text is
 * visible. The reset button checks the input and posts old and new passwords through an
 * EditPassword model. OnMessageResponse handles the "/user/edit_pwd" reply and closes the page
 * with the keyboard hidden on success.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.EditPassword;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordActivity extends BaseTopViewActivity implements View.OnClickListener, BusinessResponse{

	private EditText old_pass;
	private EditText new_pass;
	private ImageView password_isshow1;
	private ImageView password_isshow2;
	private Button reset_but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_password);
		initTopView();
		initTitle();
		
		initView();
	}
	private void initView() {
		
		old_pass = (EditText)findViewById(R.id.old_pass);
		new_pass = (EditText)findViewById(R.id.new_pass);
		
		password_isshow1 = (ImageView) findViewById(R.id.password_isshow1);
		password_isshow2 = (ImageView) findViewById(R.id.password_isshow2);
		
		// Each eye icon's tag holds a Boolean that records whether its field is shown. onClick
		// casts and flips it, so it must be set before any click.
		password_isshow1.setTag(false);
		password_isshow2.setTag(false);
		
		password_isshow1.setOnClickListener(this);
		password_isshow2.setOnClickListener(this);
		
		reset_but = (Button)findViewById(R.id.reset_but);
		reset_but.setOnClickListener(this);
		old_pass.requestFocus();
	}

	private void initTitle() {
		top_view_text.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_isshow1:
			// A false tag means the text is currently hidden. The field is switched to visible
			// text with the shut icon, and otherwise back to masked password input.
			boolean isShow1 = (Boolean) password_isshow1.getTag();
			password_isshow1.setTag(!isShow1);
			if(isShow1==false){
				password_isshow1.setImageResource(R.drawable.icon_pass_shut);
				old_pass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Moves the cursor back to the end of the text after the input type changes.
				setSelectionPosition(old_pass);
			}else{
				password_isshow1.setImageResource(R.drawable.icon_pass_show);
				old_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				setSelectionPosition(old_pass);
			}
			
			break;
		case R.id.password_isshow2:
			boolean isShow2 = (Boolean) password_isshow2.getTag();
			password_isshow2.setTag(!isShow2);
			if(isShow2==false){
				password_isshow2.setImageResource(R.drawable.icon_pass_shut);
				new_pass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				setSelectionPosition(new_pass);
			}else{
				password_isshow2.setImageResource(R.drawable.icon_pass_show);
				new_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				setSelectionPosition(new_pass);
			}
			
			break;
		case R.id.reset_but:
			// Both fields must be non-empty, and only the new password must be at least 6
			// characters. For example, a new password "abc12" (5 chars) is rejected before any
			// request is sent.
			if(TextUtils.isEmpty(old_pass.getText().toString())||TextUtils.isEmpty(new_pass.getText().toString())){
				Toast.makeText(this, "密码不能为空",Toast.LENGTH_SHORT).show();
				return;
			}
			if(new_pass.getText().length()<6)
			{
				Toast.makeText(this, "密码不少于6位",Toast.LENGTH_SHORT).show();
				return;
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("old_password",old_pass.getText().toString());
			params.put("new_password",new_pass.getText().toString());
			// A new model and listener are created on each tap, and the reply comes back through
			// OnMessageResponse.
			EditPassword editPassword = new EditPassword(this);
			editPassword.addResponseListener(this);
			editPassword.editPass(params);
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置光标的位置在文本后面 
	 */
	public void setSelectionPosition(EditText editText){
		// Only Spannable text can carry a selection, so other text is left untouched.
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		
		if(url.endsWith("/user/edit_pwd")){
			try {
				// On success the keyboard is hidden before finish. A missing "status" object
				// throws, is caught and printed here, and no toast is shown.
				STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
				if(s!=null && s.succeed==1){
					Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
					closeKeyBroad();
					finish();
				}else{
					Toast.makeText(this, "密码修改失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭页面时同时关闭键盘
	 */
	@Override
	protected void closeme() {
		// Hides the soft keyboard whenever the page is closed from the top bar.
		super.closeme();
		closeKeyBroad();
	}
	
	private void closeKeyBroad() {
		// peekDecorView returns null if the window has no decor yet, in which case there is
		// nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
