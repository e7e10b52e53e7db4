/*
 * Builds the account screen entirely in code and routes its clicks to background work. The
 * constructor calls buildRootLayout, which nests buildContentArea, buildAccountInfo,
 * buildBindSection, buildBindForm and buildCodeInputRow and tags controls with numeric ids. It
 * then looks those controls back up by id and registers this object as their click listener.
 * onClick dispatches by id to handlers that check the network and the typed input before starting
 * BindThread, CaptchaThread, BalanceThread or PackageThread, each given this instance, so the
 * package-visible fields are the state those threads and MessageHandler can reach. Until
 * updateView runs, the account labels show the fixed text set in buildAccountInfo.
 */
package com.hk.garretra.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.garretra.util.CallPluginPrefs;
import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.device.NetworkUtils;
import com.hk.garretra.resolve.HashUtil;
import com.hk.garretra.viewutils.DialogHelper;
import com.hk.garretra.viewutils.DividerFactory;
import com.hk.garretra.viewutils.HeaderBar;
import com.hk.garretra.viewutils.LabelViewFactory;
import com.hk.garretra.viewutils.SoftBoardListenLinearLayout;
import com.hk.garretra.viewutils.SoftBoardListener;
import com.hk.garretra.viewutils.ViewUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves as click listener for every wired control and as keyboard-size listener for both
 * SoftBoardListenLinearLayout levels in the content area.
 */
public class AccountBindView implements View.OnClickListener, SoftBoardListener {
    Dialog dialog;
    /**
     * Countdown length in seconds. Field initialisers run top to bottom, so remainingSeconds
     * copies this and also starts at 60; nothing in this class changes either value afterwards.
     */
    int countdownSeconds = 60;
    int remainingSeconds = countdownSeconds;
    /**
     * Created with this instance at construction, returned by getHandler, and used by
     * onSizeChanged to post the delayed ScrollToViewRunnable.
     */
    Handler handler = new MessageHandler(this);
    Activity activity;
    View rootView;
    private TextView titleView;
    private TextView switchView;
    private Button balanceButton;
    private Button comboButton;
    /**
     * Package-visible, unlike the other two buttons, and wired to onGetCodeClicked.
     */
    Button getCodeButton;
    /**
     * Set only in onBindClicked, just before BindThread starts.
     */
    String verifyCode;
    /**
     * Derived from the entered code by HashUtil.digest in onBindClicked, at the same moment
     * verifyCode is stored.
     */
    String md5Password;
    /**
     * Receives message 1005 when the close area (id 1603) is clicked; this class sends it nothing
     * else.
     */
    private Handler parentHandler;
    /**
     * Filled by onGetCodeClicked before requestVerifyCode runs. CaptchaThread is given only this
     * instance, not the number, whereas BindThread receives the phone it uses as an argument.
     */
    String phone;

    /**
     * The view tree must exist before the lookups below, since each findViewById searches
     * rootView. An id that is not in the tree returns null, and the following cast or
     * setOnClickListener call would then throw.
     */
    public AccountBindView(Activity activity, Handler parentHandler) {
        this.activity = activity;
        this.parentHandler = parentHandler;
        this.rootView = buildRootLayout(activity);
        this.titleView = (TextView) this.rootView.findViewById(1209);
        this.switchView = (TextView) this.rootView.findViewById(1210);
        this.balanceButton = (Button) this.rootView.findViewById(1815);
        this.comboButton = (Button) this.rootView.findViewById(1816);
        this.getCodeButton = (Button) this.rootView.findViewById(1810);
        // The bind button (1807) and the close area (1603) are needed only as click sources, so no
        // field keeps them.
        this.rootView.findViewById(1807).setOnClickListener(this);
        this.rootView.findViewById(1603).setOnClickListener(this);
        this.balanceButton.setOnClickListener(this);
        this.comboButton.setOnClickListener(this);
        this.getCodeButton.setOnClickListener(this);
        this.switchView.setOnClickListener(this);
    }

    /**
     * Stacks header, content and title bar vertically. The content area is MATCH_PARENT with
     * weight 1, so it takes whatever height the header and bar leave. The bar is added last and
     * therefore sits below the content.
     */
    private View buildRootLayout(Activity activity) {
        LinearLayout root = new LinearLayout(this.activity);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(-1842205);
        root.setId(1003);
        root.addView(HeaderBar.create(activity));
        root.addView(buildContentArea(activity));
        root.addView(buildTitleBar(activity));
        return root;
    }

    /**
     * Builds the phone field (used as id 1802): single line, numeric keypad, at most 15
     * characters. Both click handlers reject fewer than 6 characters, so the phone lengths that
     * get through are 6 to 15.
     */
    private static View createEditText(Activity activity,
                                       int id, String hint) {
        EditText editText = new EditText(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        editText.setLayoutParams(params);
        editText.setHint(hint);
        Drawable background = ViewUtils2.createStateDrawable(activity, ViewUtils2.loadNinePatch(activity, "edit_bg_normal.9.png"), null, ViewUtils2.loadNinePatch(activity, "edit_bg_focus.9.png"), null);
        editText.setBackgroundDrawable(background);
        editText.setTextSize(18);
        editText.setPadding(ViewUtils2.dipToPx(activity, 5)
                , ViewUtils2.dipToPx(activity, 9), ViewUtils2.dipToPx(activity, 5),
                ViewUtils2.dipToPx(activity, 9));
        editText.setSingleLine();
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setId(id);
        return editText;
    }

    /**
     * Both buttons in the balance/combo row use MATCH_PARENT width with weight 1, so LinearLayout
     * shrinks each by the same share of the overflow and the row is split into equal halves.
     */
    private View createButton(Activity activity, String text, int id) {
        Button button = new Button(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 0), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 0));
        button.setLayoutParams(params);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setText(text);
        Drawable background = ViewUtils2.createStateList(activity, -15487272, Color.CYAN, -15487272, Color.GRAY);
        button.setBackgroundDrawable(background);
        button.setId(id);
        return button;
    }

    /**
     * Returns a row with a 60dp close area (1603, icon plus label), a spacer and a 60dp text view
     * (1210) that onClick treats as a mode toggle. The spacer is MATCH_PARENT with weight 1, so
     * LinearLayout removes the overflow from it alone and it ends up filling exactly the width
     * between the two 60dp ends. The bar height comes from getButtonHeight converted through
     * dipToPx.
     */
    private View buildTitleBar(Activity activity) {
        LinearLayout titleBar = new LinearLayout(activity);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dipToPx(activity, ViewUtils2.getButtonHeight(activity)));
        titleBar.setLayoutParams(layout);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(-15487272);
        LinearLayout backBtn = new LinearLayout(activity);
        layout = new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 60), ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setMargins(ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 2));
        backBtn.setLayoutParams(layout);
        Drawable background = ViewUtils2.createStateList(activity, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT, Color.TRANSPARENT);
        backBtn.setBackgroundDrawable(background);
        backBtn.setGravity(Gravity.CENTER);
        backBtn.setId(1603);
        ImageView cancelView = new ImageView(activity);
        cancelView.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 26), ViewUtils2.dipToPx(activity, 26)));
        cancelView.setBackgroundDrawable(null);
        Bitmap cancelBitmap = ViewUtils2.loadBitmap(activity, "close.png");
        cancelView.setImageBitmap(cancelBitmap);
        backBtn.addView(cancelView);
        backBtn.addView(LabelViewFactory.createIconWord(activity, "关闭", Color.WHITE));
        LinearLayout center = new LinearLayout(activity);
        center.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView rightBtn = new TextView(activity);
        layout = new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 60), ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setMargins(ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 2));
        rightBtn.setLayoutParams(layout);
        background = ViewUtils2.createStateList(activity, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT, Color.TRANSPARENT);
        rightBtn.setBackgroundDrawable(background);
        rightBtn.setGravity(Gravity.CENTER);
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setTextSize(20);
        rightBtn.setId(1210);
        titleBar.addView(backBtn);
        titleBar.addView(center);
        titleBar.addView(rightBtn);
        return titleBar;
    }

    /**
     * Builds the bind button (1807). It differs from createButton in having no weight, 5dp margins
     * on all sides, and passing the same color as both the first and the last createStateList
     * argument instead of GRAY.
     */
    private View createGreenButton(Activity activity,
                                   int id, String text) {
        Button button = new Button(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        button.setLayoutParams(params);
        button.setTextColor(Color.WHITE);
        button.setTextSize(18);
        button.setText(text);
        Drawable background = ViewUtils2.createStateList(activity, -15487272, Color.CYAN, -15487272, -15487272);
        button.setBackgroundDrawable(background);
        button.setId(id);
        return button;
    }

    /**
     * Wraps a ScrollView (1811) in a weighted outer layout, with a second
     * SoftBoardListenLinearLayout inside holding the account info and then the bind section. Both
     * layouts register this as listener, so a size change reported by either one reaches
     * onSizeChanged.
     */
    private View buildContentArea(Activity activity) {
        SoftBoardListenLinearLayout wrapper = new SoftBoardListenLinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        wrapper.setLayoutParams(params);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setSoftBoardListener(this);
        ScrollView scrollView = new ScrollView(activity);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(params);
        scrollView.setId(1811);
        SoftBoardListenLinearLayout content = new SoftBoardListenLinearLayout(activity);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(params);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setSoftBoardListener(this);
        content.addView(buildAccountInfo(activity));
        content.addView(buildBindSection(activity));
        scrollView.addView(content);
        wrapper.addView(scrollView);
        return wrapper;
    }

    /**
     * Puts the bind form (1800) inside container 1211; onClick tests 1800 itself, not this
     * container.
     */
    private View buildBindSection(Activity activity) {
        LinearLayout wrapper = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wrapper.setLayoutParams(params);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setId(1211);
        wrapper.addView(buildBindForm(activity));
        return wrapper;
    }

    /**
     * Offline, it shows the network dialog and reads neither field. The code field caps input at 6
     * characters and the check below rejects fewer than 6, so only a 6-digit code passes: "12345"
     * shows the second toast, while "123456" stores the code and its digest and starts BindThread
     * with the phone and code.
     */
    private void onBindClicked() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            EditText phoneView = (EditText) rootView.findViewById(1802);
            EditText codeView = (EditText) rootView.findViewById(1809);
            String phone = phoneView.getEditableText().toString();
            String code = codeView.getEditableText().toString();
            if (phone.length() < 6) {
                DialogHelper.showToast(activity, "请输入您正确的手机号码!", Toast.LENGTH_LONG);
            } else if (code.length() < 6) {
                DialogHelper.showToast(activity, "请输入您收到的有效验证码!", Toast.LENGTH_LONG);
            } else {
                verifyCode = code;
                md5Password = HashUtil.digest(code, "");
                new BindThread(this, phone, code).start();
            }

        } else {
            DialogHelper.showNetworkDialog(activity);
        }
    }

    /**
     * Applies the same 6-character minimum to the phone as onBindClicked, then stores the number
     * and hands over to requestVerifyCode, which checks the network a second time after its
     * daily-limit check.
     */
    private void onGetCodeClicked() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            EditText phoneView = (EditText) rootView.findViewById(1802);
            String phone = phoneView.getEditableText().toString();
            if (phone.length() < 6) {
                DialogHelper.showToast(activity, "请输入您正确的手机号码!", Toast.LENGTH_LONG);
            } else {
                this.phone = phone;
                requestVerifyCode();
            }

        } else {
            DialogHelper.showNetworkDialog(activity);
        }
    }

    /**
     * Builds a heading, three labels (1812 to 1814) holding fixed text that updateView overwrites,
     * a row with the balance (1815) and combo (1816) buttons, and a divider. The labels are found
     * again by id, so their ids must stay as set here.
     */
    private View buildAccountInfo(Activity activity) {
        LinearLayout wrapper = new LinearLayout(this.activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        wrapper.setLayoutParams(params);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        title.setLayoutParams(params);
        title.setText("当前绑定/登录帐户:");
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        TextView uNumber = new TextView(activity);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 2));
        uNumber.setLayoutParams(params);
        uNumber.setText("我的U 号: ");
        uNumber.setTextColor(Color.BLACK);
        uNumber.setTextSize(16);
        uNumber.setId(1812);
        TextView phone = new TextView(activity);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 2));
        phone.setLayoutParams(params);
        phone.setText("手机号码: 13000000000");
        phone.setTextColor(Color.BLACK);
        phone.setTextSize(16);
        phone.setId(1813);
        TextView date = new TextView(activity);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 2), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        date.setLayoutParams(params);
        date.setText("注册日期: 2015-02-07");
        date.setTextColor(Color.BLACK);
        date.setTextSize(16);
        date.setId(1814);
        LinearLayout buttonWrapper = new LinearLayout(this.activity);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 0), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 0), ViewUtils2.dipToPx(activity, 10));
        buttonWrapper.setLayoutParams(params);
        buttonWrapper.addView(createButton(this.activity, "我的余额", 1815));
        buttonWrapper.addView(createButton(this.activity, "我的套餐", 1816));
        wrapper.addView(title);
        wrapper.addView(uNumber);
        wrapper.addView(phone);
        wrapper.addView(date);
        wrapper.addView(buttonWrapper);
        wrapper.addView(DividerFactory.createDivider(activity, -8287604));
        return wrapper;
    }

    /**
     * Takes no input and checks only the network. When updateView has disabled the button, the
     * view delivers no click, so this method is not reached.
     */
    private void onBalanceClicked() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            new BalanceThread(this).start();
        } else {
            DialogHelper.showNetworkDialog(activity);
        }
    }

    /**
     * Container 1800 holds the phone field, the code row and the bind button. onClick uses its
     * isShown state to decide which way the 1210 toggle goes.
     */
    private View buildBindForm(Activity activity) {
        LinearLayout wrapper = new LinearLayout(this.activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 15), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        wrapper.setLayoutParams(params);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setGravity(Gravity.CENTER_HORIZONTAL);
        wrapper.setId(1800);
        wrapper.addView(createEditText(activity, 1802, "请输入您的手机号码"));
        wrapper.addView(buildCodeInputRow(activity));
        wrapper.addView(createGreenButton(activity, 1807, "绑定"));
        return wrapper;
    }

    /**
     * Both children are MATCH_PARENT with weights 2 and 3, so LinearLayout removes the overflow in
     * proportion to weight and the heavier child ends up narrower. In a 500px row, ignoring
     * margins, the code field gets about 300px and the button about 200px.
     */
    private View buildCodeInputRow(Activity activity) {
        LinearLayout row = new LinearLayout(this.activity);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);

        EditText codeEdit = new EditText(activity);
        LinearLayout.LayoutParams eParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        eParams.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        codeEdit.setLayoutParams(eParams);
        Drawable background = ViewUtils2.createStateDrawable(activity, ViewUtils2.loadNinePatch(activity, "edit_bg_normal.9.png"), null, ViewUtils2.loadNinePatch(activity, "edit_bg_focus.9.png"), null);
        codeEdit.setBackgroundDrawable(background);
        codeEdit.setTextSize(18);
        codeEdit.setPadding(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 9), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 9));
        codeEdit.setHint("请输入6位验证码");
        codeEdit.setId(1809);
        codeEdit.setSingleLine();
        // Together with the length check in onBindClicked, this caps the code at exactly 6 digits.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        Button verify = new Button(activity);
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
        vParams.setMargins(ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5), ViewUtils2.dipToPx(activity, 5));
        verify.setLayoutParams(vParams);
        verify.setTextColor(Color.WHITE);
        verify.setTextSize(18);
        verify.setText("获取验证码");
        background = ViewUtils2.createStateList(activity, -15487272, Color.CYAN, -15487272, Color.GRAY);
        verify.setBackgroundDrawable(background);
        verify.setId(1810);
        row.addView(codeEdit);
        row.addView(verify);

        return row;
    }

    /**
     * Limits code requests per calendar day. If today's date differs from the stored date, the
     * stored count is reset to 0 and the request proceeds; on the same date, a stored count of 3
     * or more blocks it. For example, count 2 proceeds and count 3 shows the toast without
     * touching the network. This method only reads the count and date and only ever resets the
     * count.
     */
    private void requestVerifyCode() {
        // SimpleDateFormat uses the default time zone, so the day boundary is the device's local
        // midnight.
        String date = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        String saveDate = CallPluginPrefs.getCodeRequestDate(activity);
        if (!date.equals(saveDate)) {
            CallPluginPrefs.setCodeRequestCount(activity, 0);
        } else {
            int num = CallPluginPrefs.getCodeRequestCount(activity);
            if (num >= 3) {
                DialogHelper.showToast(activity, "您请求的验证码次数过多，请明天再试！", Toast.LENGTH_LONG);
                return;
            }
        }

        if (NetworkUtils.isNetworkAvailable(activity)) {
            new CaptchaThread(this).start();
        } else {
            DialogHelper.showNetworkDialog(activity);
        }
    }

    /**
     * Like onBalanceClicked, this needs no input and only checks connectivity before starting the
     * thread.
     */
    private void onComboClicked() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            new PackageThread(this).start();
        } else {
            DialogHelper.showNetworkDialog(activity);
        }
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * Called when a listening layout changes size, such as when the soft keyboard opens. Posting
     * with a 10 ms delay makes the runnable run after this callback returns rather than inside it.
     */
    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.handler.postDelayed(new ScrollToViewRunnable(this), 10L);
    }

    /**
     * When login is true, switches to account mode: sets the title, hides the 1210 toggle and
     * clears both input fields. In every case it then rewrites the three labels from DeviceInfo
     * and sets the enabled state of the balance and combo buttons.
     */
    public void updateView(boolean login, boolean enbind) {
        rootView.findViewById(1800);
        if (login) {
            titleView.setText("我的帐户");
            switchView.setVisibility(View.GONE);
            EditText phone = (EditText) rootView.findViewById(1802);
            EditText code = (EditText) rootView.findViewById(1809);
            phone.setText("");
            code.setText("");
        }
        TextView uNumber = (TextView) rootView.findViewById(1812);
        TextView phone = (TextView) rootView.findViewById(1813);
        TextView regDate = (TextView) rootView.findViewById(1814);
        uNumber.setText("我的 U号：" + DeviceInfo.getUserNumber(activity));
        phone.setText("手机号码：" + DeviceInfo.getPhone(activity));
        regDate.setText("绑定日期：" + DeviceInfo.getBindDate(activity));
        // An empty user number disables both buttons, so balance and combo requests cannot start;
        // any non-empty number enables them.
        if (DeviceInfo.getUserNumber(activity).length() == 0) {
            balanceButton.setEnabled(false);
            comboButton.setEnabled(false);
        } else {
            balanceButton.setEnabled(true);
            comboButton.setEnabled(true);
        }

    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Hides the soft keyboard before dispatching, for every click including ids that match no
     * case.
     */
    @Override
    public void onClick(View v) {
        ViewUtils2.hideSoftInput(activity, activity.getCurrentFocus());
        switch (v.getId()) {
            case 1210:
                // isShown is true only when 1800 and all its ancestors are visible and attached.
                // In that case only the labels are refreshed; otherwise updateView switches to
                // account mode and clears the inputs.
                if (rootView.findViewById(1800).isShown()) {
                    updateView(false, true);
                } else {
                    updateView(true, true);
                }
                break;
            case 1603:
                // Lets the owner of parentHandler react to closing; this view does not dismiss
                // anything itself.
                parentHandler.sendEmptyMessage(1005);
                break;
            case 1810:
                onGetCodeClicked();
                break;
            case 1807:
                onBindClicked();
                break;
            case 1815:
                onBalanceClicked();
                break;
            case 1816:
                onComboClicked();
                break;
            default:
                break;
        }
    }

}
