/*
 * Builds the callback dialer screen in code and keeps it in step with the typed digits and the
 * selected tabs. onCreate stacks a title bar, a middle area holding the tab row, the list and a
 * hidden menu, then the keypad and the dial panel. It then lays three hidden overlay panels on
 * top. Clicks arrive through onClick, while the panels and list adapters report back by sending
 * messages to the shared handler, which handleMessage reads. The field number is the only input
 * state: setNumber updates the keypad text, the dial panel state and the filtered list from it.
 */
package com.hk.garretra;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.garretra.account.AccountBindView;
import com.hk.garretra.account.CallWaitView;
import com.hk.garretra.account.WebPanel;
import com.hk.garretra.device.DeviceInfo;
import com.hk.garretra.model.CallRecord;
import com.hk.garretra.model.ListItem;
import com.hk.garretra.resolve.CallRecordStore;
import com.hk.garretra.ui.ContactAdapter;
import com.hk.garretra.ui.RecordAdapter;
import com.hk.garretra.viewutils.ContactTabView;
import com.hk.garretra.viewutils.DialPanelView;
import com.hk.garretra.viewutils.KeypadBuilder;
import com.hk.garretra.viewutils.ListViewBuilder;
import com.hk.garretra.viewutils.MenuViewFactory;
import com.hk.garretra.viewutils.TitleBar;
import com.hk.garretra.viewutils.ViewAnimator;
import com.hk.garretra.viewutils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 回拨插件的界面：标题栏、联系人/通话记录列表、拨号键盘、拨号面板，
 * 以及呼叫等待(1001)、网页(1002)、帐户(1003)三个面板
 */
public class CallPluginActivity extends Activity implements Handler.Callback, View.OnClickListener {
	/**
	 * Base address for the two menu pages; a path and the user number are appended in onClick.
	 */
	private static final String SERVICE_URL = "http://service.example:9000/";
	/**
	 * Every id here is looked up under main in onCreate, so each must exist in that tree, or
	 * findViewById returns null and setting the listener fails; any id without its own case in
	 * onClick is handled as a digit key.
	 */
	private static final int[] CLICK_IDS = { 1205, 1206, 1207, 1308, 1309, 1310, 1311, 1312, 1313, 1500, 1501, 1502, 1503, 1504, 1505, 1506,
			1507, 1508, 1509, 1510, 1511, 1600, 1601, 1602, 1604, 1607, 3006, 3007, 3009 };
	/**
	 * Created while the activity is constructed on the main thread, so messages from the panels
	 * and adapters run on the UI thread.
	 */
	private Handler handler = new Handler(this);
	private ViewAnimator animator = new ViewAnimator();
	private TitleBar titleBar;
	private ContactTabView tabView;
	private DialPanelView dialPanel;
	private ContactAdapter contactAdapter;
	private RecordAdapter recordAdapter;
	private ListView listView;
	private View keypad;
	private View menu;
	private CallWaitView callWait;
	private WebPanel webPanel;
	private AccountBindView accountView;
	/**
	 * Empty until a digit is pressed; an empty key matches every item in CallRecordStore.search,
	 * so the lists start unfiltered.
	 */
	private String number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DeviceInfo.init(this);
		// Loads contacts and call records before showTab(0) below, because refresh reads the
		// loaded lists.
		CallRecordStore.load(this);
		titleBar = new TitleBar(this, ViewUtils2.getBarHeight(this) + 10);
		tabView = new ContactTabView(this, 40);
		dialPanel = new DialPanelView(this, 50);
		contactAdapter = new ContactAdapter(this, handler);
		recordAdapter = new RecordAdapter(this, handler);
		listView = (ListView) ListViewBuilder.createListView(this, 1106);
		keypad = KeypadBuilder.buildKeypad(this, 1101);
		keypad.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dipToPx(this, 250)));
		menu = MenuViewFactory.createHiddenMenu(this);

		LinearLayout lists = new LinearLayout(this);
		lists.setOrientation(LinearLayout.VERTICAL);
		lists.addView(tabView.getView());
		lists.addView(listView);
		FrameLayout middle = new FrameLayout(this);
		// Zero height with weight 1 lets the list area take whatever height the title bar, the 250
		// dp keypad and the dial panel leave over.
		middle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		middle.addView(lists);
		middle.addView(menu);
		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.addView(titleBar.getView());
		main.addView(middle);
		main.addView(keypad);
		main.addView(dialPanel.getView());

		FrameLayout root = new FrameLayout(this);
		root.addView(main);
		callWait = new CallWaitView(this, handler);
		webPanel = new WebPanel(this, handler);
		accountView = new AccountBindView(this, handler);
		// The panels sit above main in the root frame; being clickable, they consume touches so
		// taps don't reach the views underneath while a panel is shown.
		for (View panel : new View[] { callWait.getRootView(), webPanel.getView(), accountView.getView() }) {
			panel.setVisibility(View.GONE);
			panel.setClickable(true);
			root.addView(panel);
		}
		setContentView(root);
		for (int id : CLICK_IDS)
			main.findViewById(id).setOnClickListener(this);
		showTab(0);
		// An intent extra of 1003 opens the account panel at once.
		if (getIntent().getIntExtra("panel", 0) == 1003)
			showAccount();
	}

	private void showTab(int tab) {
		titleBar.setTab(tab);
		tabView.showRow(tab);
		// Tab 0 lists contacts and any other tab lists call records.
		listView.setAdapter(tab == 0 ? contactAdapter : recordAdapter);
		refresh();
	}

	// 按所选标签和输入的号码（T9）刷新列表
	private void refresh() {
		if (titleBar.getTab() == 0) {
			// Primary tab 1308 searches all contacts; any other primary selection searches the
			// starred list.
			contactAdapter.setItems(CallRecordStore.search(tabView.getSelectedPrimaryTab() == 1308 ? CallRecordStore.contacts : CallRecordStore.frequent, number));
			contactAdapter.setKeyword(number);
		} else {
			int tab = tabView.getSelectedSecondaryTab();
			// 1311 keeps missed calls, 1312 incoming and any other secondary tab outgoing, while
			// 1310 skips the type check below and keeps every record.
			int type = tab == 1311 ? CallLog.Calls.MISSED_TYPE : tab == 1312 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE;
			List<ListItem> records = new ArrayList<ListItem>();
			for (ListItem item : CallRecordStore.records) {
				if (tab == 1310 || ((CallRecord) item.data).getCallType() == type)
					records.add(item);
			}
			// The type filter runs first and the T9 search second, so with 1312 selected and
			// number "97" only incoming records that search matches on 97 remain.
			recordAdapter.setItems(CallRecordStore.search(records, number));
			recordAdapter.setKeyword(number);
		}
	}

	private void setNumber(String number) {
		this.number = number;
		TextView text = (TextView) keypad.findViewById(1203);
		text.setText(number);
		// With no digits the text view is hidden, view 1204 is shown instead and the dial panel
		// goes to state 1; any digit switches to state 2.
		text.setVisibility(number.length() > 0 ? View.VISIBLE : View.GONE);
		keypad.findViewById(1204).setVisibility(number.length() > 0 ? View.GONE : View.VISIBLE);
		dialPanel.setState(number.length() > 0 ? 2 : 1);
		// Each change re-filters the current list, so every key press narrows the results.
		refresh();
	}

	private void dial(String number) {
		// The call wait panel slides in before dialing starts; handleMessage hides it again on
		// 1000.
		animator.slideIn(callWait.getRootView(), true);
		callWait.dialNumber(number);
	}

	private void showAccount() {
		// The message is only queued, so the account panel handles 1108 after this method returns
		// and the slide has begun.
		accountView.getHandler().sendEmptyMessage(1108);
		animator.slideIn(accountView.getView(), true);
	}

	private void showWeb(String url) {
		// The url travels as the object of message 1107 to the web panel's own handler.
		webPanel.getHandler().sendMessage(webPanel.getHandler().obtainMessage(1107, url));
		animator.slideIn(webPanel.getView(), true);
	}

	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: // 呼叫结束，回拨来电记入了通话记录
			animator.slideOutAndHide(callWait.getRootView(), true);
			// Reloads from the system providers so that a record added by the call appears in the
			// refreshed list.
			CallRecordStore.load(this);
			refresh();
			break;
		case 1004:
			animator.slideOutAndHide(webPanel.getView(), true);
			break;
		case 1005:
			animator.slideOutAndHide(accountView.getView(), true);
			break;
		case 1010:
			dial((String) msg.obj);
			break;
		case 1109: // 通话记录的编辑状态与选中数
			// Edit mode (arg1 == 1) takes precedence and gives state 3; otherwise the state falls
			// back to 2 or 1 by whether digits are typed, as in setNumber.
			dialPanel.setState(msg.arg1 == 1 ? 3 : number.length() > 0 ? 2 : 1);
			// arg2 is the selected count, and deleting is enabled only while it is above zero.
			dialPanel.setRecycleEnabled(msg.arg2 > 0);
			break;
		}
		// Every message counts as handled, including ids with no case.
		return true;
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case 1205:
		case 1604:
			finish();
			break;
		case 1206:
			// Toggles between tab 0 and tab 1.
			showTab(1 - titleBar.getTab());
			break;
		case 1207:
			// The menu fades out when visible and slides in when hidden.
			if (menu.getVisibility() == View.VISIBLE)
				animator.fadeOutAndHide(menu);
			else
				animator.slideIn(menu, false);
			break;
		case 1308:
		case 1309:
			// The selection is stored in tabView and read back by refresh.
			tabView.setSelectedTab(0, id);
			refresh();
			break;
		case 1310:
		case 1311:
		case 1312:
		case 1313:
			tabView.setSelectedTab(1, id);
			refresh();
			break;
		case 1510: // 显号回拨
		case 1601:
			// With no digits typed the click does nothing.
			if (number.length() > 0)
				dial(number);
			break;
		case 1511: // 查询余额
			showAccount();
			// Opens the account panel, then clicks view 1815 inside it so that view's own listener
			// runs.
			accountView.getView().findViewById(1815).performClick();
			break;
		case 1600:
			// The keypad's current visibility decides the direction, and the dial panel is told
			// the new state.
			boolean show = keypad.getVisibility() != View.VISIBLE;
			if (show)
				animator.slideIn(keypad, true);
			else
				animator.slideOutAndHide(keypad, true);
			dialPanel.setPaneVisible(show);
			break;
		case 1602:
			if (number.length() > 0)
				setNumber(number.substring(0, number.length() - 1));
			break;
		case 1607:
			// Removes selected records from both the list and the system call log, then leaves
			// edit mode before the list is rebuilt.
			CallRecordStore.deleteSelected(this);
			recordAdapter.setEditMode(false);
			refresh();
			break;
		case 3006:
			// The menu is hidden at once, without the fade used by 1207.
			menu.setVisibility(View.GONE);
			showAccount();
			break;
		case 3007: // 话单查询
			menu.setVisibility(View.GONE);
			// The user number is appended as the unumber query parameter.
			showWeb(SERVICE_URL + "calls?unumber=" + DeviceInfo.getUserNumber(this));
			break;
		case 3009: // 掌上营业厅
			menu.setVisibility(View.GONE);
			showWeb(SERVICE_URL + "wap?unumber=" + DeviceInfo.getUserNumber(this));
			break;
		default: // 数字键 1500-1509
			// A digit id maps to its digit by offset: 1507 appends "7", so "12" becomes "127".
			setNumber(number + (id - 1500));
		}
	}
}
