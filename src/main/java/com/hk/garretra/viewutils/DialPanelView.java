/*
 * Builds the bottom bar of a dial pad: a keyboard toggle, a delete button, a dial button and a
 * back button, all created once with fixed ids. A numeric state chooses which buttons are visible.
 * State 1 shows back and toggle and hides dial. State 2 shows back, dial and toggle. State 3 shows
 * only delete. paneVisible chooses only which icon the toggle button displays. The delete button's
 * enabled flag picks its red or grey icon only while state is 3. Every method after construction
 * finds its views by id under rootView, so they rely on createPanel having assigned those ids.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.garretra.device.DeviceInfo;

/**
 * 拨号面板的视图
 */
public class DialPanelView
{
    private Activity activity;

    private View rootView;

    /**
     * Starts at 1. Only values 1, 2 and 3 get a layout in applyState.
     */
    private int state = 1;

    // 是否显示软键盘
    private boolean paneVisible = true;

    // 切换软键盘的按钮
    private static final int ID_BTN_SWITCH_PANE = 1600;
    /**
     * Id of the ImageView inside the toggle button; updateToggleIcon sets its bitmap.
     */
    private static final int ID_SWITCH_PANE_ICON = 1606;
    // 拨打
    private static final int ID_BTN_DIAL = 1601;

    private static final int ID_BACK_LAYOUT = 1604;
    private static final int ID_BACK_TEXT = 1605;

    private static final int ID_BTN_RECYCLE = 1607;
    /**
     * Id of the ImageView inside the delete button, looked up as a child of ID_BTN_RECYCLE.
     */
    private static final int ID_ICON_RECYCLE = 1303;

    private static final int ID_DIAL_PANEL_CONTAINER = 1103;

    /**
     * applyState is called directly because state already equals 1, and setState(1) would skip an
     * unchanged state. updateToggleIcon is also needed here, since the toggle ImageView is created
     * without a bitmap.
     */
    public DialPanelView(Activity context, int height)
    {
        this.activity = context;
        this.rootView = createPanelContainer(context, height);

        applyState();
        updateToggleIcon();
    }

    public View getView()
    {
        return rootView;
    }

    /**
     * Setting the current state again does nothing. A new state re-runs applyState, which
     * re-applies every button's visibility.
     */
    public void setState(int state)
    {
        if (this.state != state)
        {
            this.state = state;
            applyState();
        }
    }

    /**
     * The button's enabled flag is always updated, but the icon changes only while state is 3. In
     * states 1 and 2 the icon stays as it was, which is dialdel.png from creation or the last red
     * or grey icon. Entering state 3 later calls this again with the stored flag, so the icon is
     * brought in line then.
     */
    public void setRecycleEnabled(boolean enabled)
    {
        View clearBtn = rootView.findViewById(ID_BTN_RECYCLE);
        ImageView clearBtnIcon = (ImageView) clearBtn.findViewById(ID_ICON_RECYCLE);
        clearBtn.setEnabled(enabled);

        if (3 == state)
        {
            String iconName = enabled ? "recycle_red.png" : "recycle_gray.png";
            clearBtnIcon.setImageBitmap(ViewUtils2.loadBitmap(activity, iconName));
        }
    }

    /**
     * Only the stored flag and the toggle icon change here; no keypad view is shown or hidden by
     * this class.
     */
    public void setPaneVisible(boolean visible)
    {
        if (paneVisible != visible)
        {
            paneVisible = visible;
            updateToggleIcon();
        }
    }

    public boolean isPaneVisible()
    {
        return paneVisible;
    }

    private void applyState()
    {
        // The delete button is hidden first, so only state 3 shows it. A state outside 1–3 hides
        // it and leaves the other three buttons as they were.
        View clearBtn = rootView.findViewById(ID_BTN_RECYCLE);

        clearBtn.setVisibility(View.GONE);

        switch (state)
        {
        // 隐藏按钮
        case 1:
            rootView.findViewById(ID_BACK_LAYOUT).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the dial button's weighted slot, so back and toggle
            // keep the same widths as in state 2.
            rootView.findViewById(ID_BTN_DIAL).setVisibility(View.INVISIBLE);
            rootView.findViewById(ID_BTN_SWITCH_PANE).setVisibility(View.VISIBLE);

            break;
        // 显示所有按钮
        case 2:
            rootView.findViewById(ID_BACK_LAYOUT).setVisibility(View.VISIBLE);
            rootView.findViewById(ID_BTN_DIAL).setVisibility(View.VISIBLE);
            rootView.findViewById(ID_BTN_SWITCH_PANE).setVisibility(View.VISIBLE);

            break;
        // 设置清除按钮
        case 3:
            // Re-applies the enabled flag through setRecycleEnabled, which now that state is 3
            // loads recycle_red.png when enabled or recycle_gray.png when disabled.
            setRecycleEnabled(clearBtn.isEnabled());
            
            rootView.findViewById(ID_BACK_LAYOUT).setVisibility(View.GONE);
            rootView.findViewById(ID_BTN_DIAL).setVisibility(View.GONE);
            rootView.findViewById(ID_BTN_SWITCH_PANE).setVisibility(View.GONE);

            clearBtn.setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * 更新切换键盘的图标
     */
    private void updateToggleIcon()
    {
        // While the pane is visible the button offers to hide it, so true selects hidedialpane.png
        // and false selects showdialpane.png.
        String imageName = paneVisible ? "hidedialpane.png" : "showdialpane.png";

        View btn = rootView.findViewById(ID_BTN_SWITCH_PANE);
        ImageView btnIcon = (ImageView) btn.findViewById(ID_SWITCH_PANE_ICON);
        btnIcon.setImageBitmap(ViewUtils2.loadBitmap(activity, imageName));
    }

    /**
     * 创建拨号面板的容器
     * 
     * @param context
     * @return
     */
    private static View createPanelContainer(Activity context, int height)
    {
        // The container is vertical: a separator line on top, then the button panel. height is in
        // dip.
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, ViewUtils2.dipToPx(context,height));
        ll.setLayoutParams(lParams);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(0xFFE3E3E3);
        ll.setGravity(Gravity.CENTER);
        ll.setId(ID_DIAL_PANEL_CONTAINER);

        ll.addView(DividerFactory.createSeparator(context, 0xffaaaaaa));
        ll.addView(createPanel(context));

        return ll;
    }

    /**
     * 创建拨键盘的面板
     * 
     * @param context
     * @return
     */
    private static View createPanel(Activity context)
    {
        // This LinearLayout uses the default horizontal orientation. Each of the four buttons has
        // weight 1, so they share the width by weight.
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        ll.setLayoutParams(lParams);
        ll.setPadding(ViewUtils2.dipToPx(context,2), 0, ViewUtils2.dipToPx(context,2), 0);
        ll.setBackgroundColor(0xFFE3E3E3);
        ll.setGravity(
                Gravity.CENTER);

        // 返回按钮布局
        LinearLayout backLayout = new LinearLayout(context);
        LinearLayout.LayoutParams backLayOutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        // The top and bottom margins of 5 dip inset the back button inside the bar height.
        backLayOutParams.setMargins(0, ViewUtils2.dipToPx(context,5), 0, ViewUtils2.dipToPx(context,5));
        backLayout.setLayoutParams(backLayOutParams);
        backLayout.setBackgroundDrawable(ViewUtils2.createStateList(context, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT,
                Color.TRANSPARENT));
        backLayout.setGravity(Gravity.CENTER);
        backLayout.setId(ID_BACK_LAYOUT);

        TextView btnBackText = new TextView(context);
        LinearLayout.LayoutParams bnLayOutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        btnBackText.setLayoutParams(bnLayOutParams);
        btnBackText.setGravity(Gravity.CENTER);
        btnBackText.setTextColor(Color.BLACK);
        btnBackText.setTextSize(16);
        // The label appends the host app name from DeviceInfo to 返回.
        btnBackText.setText("返回" + DeviceInfo.getHostAppName(context));
        btnBackText.setId(ID_BACK_TEXT);

        backLayout.addView(btnBackText);

        // 删除按钮布局
        LinearLayout rPaneLayout = new LinearLayout(context);
        LinearLayout.LayoutParams rParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        rParams.setMargins(ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,3), ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,3));
        rPaneLayout.setLayoutParams(rParams);
        rPaneLayout.setBackgroundDrawable(ViewUtils2.createStateList(context, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT,
                Color.TRANSPARENT));
        rPaneLayout.setGravity(Gravity.CENTER);
        // applyState toggles the delete button through this id, and setRecycleEnabled uses it to
        // enable the button.
        rPaneLayout.setId(ID_BTN_RECYCLE);

        ImageView rPaneIcon = new ImageView(context);
        LinearLayout.LayoutParams rpLayOutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        rPaneIcon.setLayoutParams(rpLayOutParams);
        rPaneIcon.setPadding(0, ViewUtils2.dipToPx(context,11), 0, ViewUtils2.dipToPx(context,11));
        // dialdel.png stays until state 3 swaps it for the red or grey recycle icon.
        rPaneIcon.setImageBitmap(ViewUtils2.loadBitmap(context, "dialdel.png"));
        rPaneIcon.setId(ID_ICON_RECYCLE);

        rPaneLayout.addView(rPaneIcon);
        rPaneLayout.addView(LabelViewFactory.createIconWord(context, "删除", Color.BLACK));

        // 拨号按钮
        Button btnDial = new Button(context);
        LinearLayout.LayoutParams bParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        bParams.setMargins(0, ViewUtils2.dipToPx(context,5), 0, ViewUtils2.dipToPx(context,5));
        btnDial.setLayoutParams(bParams);
        btnDial.setText("拨打");
        btnDial.setTextColor(Color.WHITE);
        btnDial.setTextSize(20);
        btnDial.setId(ID_BTN_DIAL);

        // The dial button uses a nine-patch background so it can stretch to its weighted width. If
        // the asset fails to load, loadNinePatch returns null.
        btnDial.setBackgroundDrawable(ViewUtils2.loadNinePatch(context, "btnbg.9.png"));
        
        
        

        // 切换键盘按钮
        LinearLayout switchLayout = new LinearLayout(context);
        LinearLayout.LayoutParams sParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        sParams.setMargins(0, ViewUtils2.dipToPx(context,3), 0, ViewUtils2.dipToPx(context,3));
        switchLayout.setLayoutParams(sParams);
        switchLayout.setBackgroundDrawable(ViewUtils2.createStateList(context, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT,
                Color.TRANSPARENT));
        switchLayout.setGravity(Gravity.CENTER);
        switchLayout.setId(ID_BTN_SWITCH_PANE);

        ImageView switchIcon = new ImageView(context);
        LinearLayout.LayoutParams sLayOutParams = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
        switchIcon.setLayoutParams(sLayOutParams);
        switchIcon.setPadding(0, ViewUtils2.dipToPx(context,15), 0, ViewUtils2.dipToPx(context,15));
        // No bitmap is set here; the constructor's call to updateToggleIcon supplies it.
        switchIcon.setId(ID_SWITCH_PANE_ICON);

        switchLayout.addView(switchIcon);
        switchLayout.addView(LabelViewFactory.createIconWord(context, "键盘", Color.BLACK));

        // 加入按钮
        ll.addView(switchLayout);
        // Children are added left to right in this order: toggle, delete, dial, back.
        ll.addView(rPaneLayout);
        ll.addView(btnDial);
        ll.addView(backLayout);

        return ll;
    }
}
