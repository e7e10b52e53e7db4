/*
 * Shows the user's check-in streak and up to six tip lines, and lets the user check in from a
 * button. onCreate binds the views and sets the top-bar title from the "title" extra. It points
 * the right-hand top button at the check-in records screen and creates a UserInfoModel with this
 * activity as its listener. It then asks the model for the current check-in state. Both server
 * replies come back through OnMessageResponse, told apart by URL suffix, and the handlers read the
 * model's fields as they stand after each reply.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.hk.garretra.CPMethod;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.BeeFramework.view.ToastView;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.UserInfoModel;
import com.mm.aiduoduo.protocol.STATUS;
import com.mm.aiduoduo.sys.JSONContext;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInActivity extends BaseTopViewActivity implements BusinessResponse {

    /**
     * Sends both the state request and the check-in request, and holds the fields read after each
     * reply: checkInDays, checkInTips, hasChecked, checkinPoints and checkinPhoneFee.
     */
    private UserInfoModel userInfoModel;

    private TextView checkin_tips_title;
    /**
     * Shows the model's checkInDays, set both after the state reply and after a successful
     * check-in.
     */
    private TextView checkin_days;
    /**
     * The six tip slots below take checkInTips entries by index, 0 through 5, in field order;
     * after a successful check-in only the first two are reused for reward text.
     */
    private TextView checkin_txt1;
    private TextView checkin_txt2;
    private TextView checkin_txt31;
    private TextView checkin_txt41;
    private TextView checkin_txt51;
    private TextView checkin_txt61;
    private Button checkin_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_in);

        this.initTopView();

        this.checkin_tips_title = (TextView) this.findViewById(R.id.checkin_tips_title);
        this.checkin_days = (TextView) this.findViewById(R.id.checkin_days);
        this.checkin_txt1 = (TextView) this.findViewById(R.id.checkin_txt1);
        this.checkin_txt2 = (TextView) this.findViewById(R.id.checkin_txt2);
        this.checkin_txt31 = (TextView) this.findViewById(R.id.checkin_txt31);
        this.checkin_txt41 = (TextView) this.findViewById(R.id.checkin_txt41);
        this.checkin_txt51 = (TextView) this.findViewById(R.id.checkin_txt51);
        this.checkin_txt61 = (TextView) this.findViewById(R.id.checkin_txt61);
        this.checkin_btn = (Button) this.findViewById(R.id.checkin_btn);
        // The click only sends the request, and the outcome arrives later in OnMessageResponse
        // under the "/user/checkin" suffix.
        this.checkin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        // The raw extra is also forwarded to the records screen below. When it is missing or empty
        // the default title is shown here, but the same missing or empty value is still passed on.
        String title = this.getIntent().getStringExtra("title");
        if(TextUtils.isEmpty(title)) {
            top_view_text.setText("签到");
        }
        else {
            top_view_text.setText(title);
        }
        this.btn_right.setVisibility(View.VISIBLE);
        this.btn_right.setText("签到记录");
        this.btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckInActivity.this, CheckInActivity2.class);
                intent.putExtra("title", title);
                CheckInActivity.this.startActivity(intent);
                CheckInActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        // The listener is added before goCheckIn so that the reply to that first request reaches
        // OnMessageResponse.
        this.userInfoModel = new UserInfoModel(this);
        this.userInfoModel.addResponseListener(this);
        this.userInfoModel.goCheckIn();
    }

    /**
     * Copies the model into the views. Tip slots are filled by index, so with 3 tips, slots 1 to 3
     * get text and slots 4 to 6 are cleared. With a null or empty list the slots keep whatever
     * they held. The button stays usable unless hasChecked is exactly 1.
     */
    public void setCheckInfo() {
        this.checkin_days.setText("" + this.userInfoModel.checkInDays);
        if(this.userInfoModel.checkInTips != null && this.userInfoModel.checkInTips.size() > 0) {
            if(this.userInfoModel.checkInTips.size() > 0) {
                this.checkin_txt1.setText(this.userInfoModel.checkInTips.get(0));
            }
            else {
                this.checkin_txt1.setText("");
            }
            if(this.userInfoModel.checkInTips.size() > 1) {
                this.checkin_txt2.setText(this.userInfoModel.checkInTips.get(1));
            }
            else {
                this.checkin_txt2.setText("");
            }
            if(this.userInfoModel.checkInTips.size() > 2) {
                this.checkin_txt31.setText(this.userInfoModel.checkInTips.get(2));
            }
            else {
                this.checkin_txt31.setText("");
            }
            if(this.userInfoModel.checkInTips.size() > 3) {
                this.checkin_txt41.setText(this.userInfoModel.checkInTips.get(3));
            }
            else {
                this.checkin_txt41.setText("");
            }
            if(this.userInfoModel.checkInTips.size() > 4) {
                this.checkin_txt51.setText(this.userInfoModel.checkInTips.get(4));
            }
            else {
                this.checkin_txt51.setText("");
            }
            if(this.userInfoModel.checkInTips.size() > 5) {
                this.checkin_txt61.setText(this.userInfoModel.checkInTips.get(5));
            }
            else {
                this.checkin_txt61.setText("");
            }
        }
        if(this.userInfoModel.hasChecked == 1) {
            this.checkin_btn.setEnabled(false);
        }
        else {
            this.checkin_btn.setEnabled(true);
        }
    }

    /**
     * Disables the button once a check-in succeeds, so it cannot be sent again from this screen.
     */
    public void afterCheckIn() {
        this.checkin_btn.setEnabled(false);
    }

    private void checkIn() {
        this.userInfoModel.checkIn();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * INVISIBLE rather than GONE, so the hidden slots keep their layout space.
     */
    private void hideAllTips() {
        this.checkin_txt1.setVisibility(View.INVISIBLE);
        this.checkin_txt2.setVisibility(View.INVISIBLE);
        this.checkin_txt31.setVisibility(View.INVISIBLE);
        this.checkin_txt41.setVisibility(View.INVISIBLE);
        this.checkin_txt51.setVisibility(View.INVISIBLE);
        this.checkin_txt61.setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Requests are told apart only by how the URL ends, so each suffix must stay unique among
        // the model's requests.
        if(url.endsWith("/user/gocheckin")) {
            this.setCheckInfo();
        }
        else if(url.endsWith("/user/checkin")) {
            try {
                // A reply without a "status" object throws JSONException, which the catch below
                // only logs, leaving the screen unchanged.
                STATUS s = JSONContext.instance().parseItem(jo.getJSONObject("status"), STATUS.class);
                // Any other outcome, including a null status or succeed not equal to 1, falls to
                // the toast branch.
                if(s != null && s.succeed == 1) {
                    this.checkin_tips_title.setText("今天签到奖励");
                    // Both strings start as a single space so the slots are never blank. For
                    // example, checkinPoints 10 gives " +10" followed by the points label and
                    // padding. With zero or negative points only the space remains.
                    String pointsText = " ", phoneFeeText = " ";
                    if(this.userInfoModel.checkinPoints > 0) {
                        pointsText += "+" + this.userInfoModel.checkinPoints + "积分   ";
                    }
                    // The phone-fee text goes on its own line under the leading space. If it
                    // contains the bind marker, tapping the second slot opens the bind view.
                    // Otherwise any earlier listener is removed, and when the fee is empty the
                    // listener is left as it was.
                    if(!TextUtils.isEmpty(this.userInfoModel.checkinPhoneFee)) {
                        phoneFeeText += "\n" + this.userInfoModel.checkinPhoneFee;
                        if(this.userInfoModel.checkinPhoneFee.contains("绑定")) {
                            this.checkin_txt2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CPMethod.showBindView(CheckInActivity.this);
                                }
                            });
                        }
                        else {
                            this.checkin_txt2.setOnClickListener(null);
                        }
                    }
                    // Clears all six slots first so leftover tips vanish, then shows only the two
                    // reward lines.
                    this.hideAllTips();
                    this.checkin_txt1.setText(pointsText);
                    this.checkin_txt1.setVisibility(View.VISIBLE);
                    this.checkin_txt2.setText(phoneFeeText);
                    this.checkin_txt2.setVisibility(View.VISIBLE);
                    this.checkin_days.setText("" + this.userInfoModel.checkInDays);
                    this.afterCheckIn();
                }
                else {
                    // Shown when the server reports no success. The message treats that as an
                    // earlier check-in today.
                    ToastView toast = new ToastView(this, "您已经签到.");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按键盘的Back返回上一页的Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and the event is consumed; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
