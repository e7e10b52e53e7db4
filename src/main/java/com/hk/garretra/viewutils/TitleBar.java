/*
 * Builds and holds an app title bar. A fixed-height white container contains a colored root, and
 * that root holds one row: an app-icon column on the left, a weighted tab label in the middle and
 * a "more" column on the right. The tab field picks the label text. The constructor builds the
 * view tree first and then sets the label, and setTab sets it again only when the tab changes.
 * Fixed ids (1100, 1200, 1205–1209) let other code find the clickable columns and the label inside
 * getView().
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk.garretra.device.DeviceInfo;

public class TitleBar {
    private Activity activity;
    private View view;
    /**
     * Selected tab: 0 shows the contacts label, and any other value shows the call-log label.
     */
    private int tab = 0;

    public TitleBar(Activity activity, int height) {
        this.activity = activity;
        this.view = createTabContainer(activity, height);
        // Must run after the view is assigned, because it looks the label up by id 1209 inside
        // that view. It also replaces the placeholder text set in createTabLabel.
        updateTabLabel();
    }

    private static View createTitleBarRoot(Activity activity) {
        LinearLayout titleRoot = new LinearLayout(activity);
        titleRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleRoot.setOrientation(LinearLayout.VERTICAL);
        titleRoot.setId(1200);
        titleRoot.setBackgroundColor(-15487272);
        titleRoot.addView(createTitleContent(activity));
        return titleRoot;
    }

    private static View createTabContainer(Activity activity, int height) {
        LinearLayout tabContainer = new LinearLayout(activity);
        // height is in dip and is converted to pixels here. For example, 48 gives 48 dip whatever
        // the screen density.
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils2.dipToPx(activity, height)));
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        tabContainer.setBackgroundColor(Color.WHITE);
        tabContainer.setId(1100);
        tabContainer.addView(createTitleBarRoot(activity));
        return tabContainer;
    }

    private static View createTitleContent(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        // Weight 1.0 with MATCH_PARENT makes the row fill the colored root, inset by 2 dip on
        // every side.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        contentParams.setMargins(ViewUtils2.dipToPx(activity, 2.0f), ViewUtils2.dipToPx(activity, 2.0f), ViewUtils2.dipToPx(activity, 2.0f), ViewUtils2.dipToPx(activity, 2.0f));
        content.setLayoutParams(contentParams);
        content.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout leftColumn = new LinearLayout(activity);
        leftColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 50.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        leftColumn.setBackgroundDrawable(ViewUtils2.createStateList(activity, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT, Color.TRANSPARENT));
        leftColumn.setGravity(Gravity.CENTER);
        leftColumn.setId(1205);
        ImageView leftIcon = new ImageView(activity);
        leftIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 30.0f), ViewUtils2.dipToPx(activity, 30.0f)));
        // The left icon comes from DeviceInfo.getIconDrawable rather than a bundled image file.
        leftIcon.setImageDrawable(DeviceInfo.getIconDrawable(activity));
        leftIcon.setId(1208);
        leftColumn.addView(leftIcon);
        View tabLabel = createTabLabel(activity);
        LinearLayout rightColumn = new LinearLayout(activity);
        rightColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 50.0f), ViewGroup.LayoutParams.MATCH_PARENT));
        rightColumn.setBackgroundDrawable(ViewUtils2.createStateList(activity, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT, Color.TRANSPARENT));
        rightColumn.setGravity(Gravity.CENTER);
        rightColumn.setId(1207);
        ImageView rightIcon = new ImageView(activity);
        rightIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 30.0f), ViewUtils2.dipToPx(activity, 30.0f)));
        rightIcon.setImageBitmap(ViewUtils2.loadBitmap(activity, "title_more.png"));
        rightColumn.setOrientation(LinearLayout.VERTICAL);
        rightColumn.addView(rightIcon);
        // The right column is vertical, so the label from createIconWord sits under the "more"
        // icon.
        rightColumn.addView(LabelViewFactory.createIconWord(activity, "更多", Color.WHITE));
        content.addView(leftColumn);
        content.addView(tabLabel);
        content.addView(rightColumn);
        return content;
    }

    private static View createTabLabel(Activity activity) {
        LinearLayout labelLayout = new LinearLayout(activity);
        // Weight 1.0 gives the label every width left after the two 50 dip side columns.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        labelLayout.setBackgroundDrawable(ViewUtils2.createStateList(activity, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT, Color.TRANSPARENT));
        labelLayout.setLayoutParams(layoutParams);
        labelLayout.setGravity(Gravity.CENTER);
        labelLayout.setId(1206);
        TextView labelText = new TextView(activity);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParams.setMargins(ViewUtils2.dipToPx(activity, 15.0f), ViewUtils2.dipToPx(activity, 1.0f), ViewUtils2.dipToPx(activity, 5.0f), ViewUtils2.dipToPx(activity, 1.0f));
        labelText.setLayoutParams(textParams);
        labelText.setGravity(Gravity.CENTER_VERTICAL);
        labelText.setTextColor(Color.WHITE);
        labelText.setTextSize(20.0f);
        // Placeholder text that updateTabLabel overwrites during construction, so it is never what
        // the bar shows after the constructor returns.
        labelText.setText("回拨插件");
        labelText.setId(1209);
        ImageView arrowIcon = new ImageView(activity);
        arrowIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        arrowIcon.setImageBitmap(ViewUtils2.loadBitmap(activity, "title_arrow_down.png"));
        labelLayout.addView(labelText);
        labelLayout.addView(arrowIcon);
        return labelLayout;
    }

    /**
     * The id lookup succeeds only because id 1209 exists in the tree that createTabContainer
     * built.
     */
    private void updateTabLabel() {
        TextView labelText = (TextView) view.findViewById(1209);
        if (tab == 0) {
            labelText.setText("联系人");
        } else {
            labelText.setText("通话记录");
        }
    }

    public View getView() {
        return view;
    }

    public void setTab(int tab) {
        // Skips the relabel when the tab is unchanged, so repeated calls with the same value do
        // nothing.
        if (this.tab != tab) {
            this.tab = tab;
            updateTabLabel();
        }
    }

    public int getTab() {
        return tab;
    }
}
