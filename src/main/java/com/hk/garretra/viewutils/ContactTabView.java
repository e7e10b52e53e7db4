/*
 * Builds a two-row contact tab strip in code and tracks which tab in each row is selected. The
 * constructor builds the whole view tree once. Both rows are created up front, and the second
 * starts hidden. showRow switches which row is visible. setSelectedTab stores a tab id for one
 * row. Both methods end by calling refreshTabColors, which finds each label by its fixed id under
 * rootView and colours it. The selected fields hold tab ids rather than positions, and those ids
 * are also what the two getters return.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 联系人页面的分类视图
 */
public class ContactTabView
{
    private Activity activity;
    private View rootView;

    /**
     * Id given to the outer vertical container in createTabContainer.
     */
    private static final int ID_TAB_CONTAINER = 1104;


    /**
     * Fixed view ids for the six tab labels. refreshTabColors finds labels through these, and
     * selectedPrimaryTab and selectedSecondaryTab hold one of them.
     */
    private static final int ID_LOCAL_TAB = 1308;
    private static final int ID_SERVER_TAB = 1309;
    private static final int ID_ALL_TAB = 1310;
    private static final int ID_UNCONNECTED_TAB = 1311;
    private static final int ID_CONNECTED_TAB = 1312;
    private static final int ID_CALLOUT_TAB = 1313;

    /**
     * Ids of the two horizontal rows; showRow finds the rows through these to toggle their
     * visibility.
     */
    private static final int ID_PRIMARY_TAB_ROW = 1314;
    private static final int ID_SECONDARY_TAB_ROW = 1315;


    /**
     * At start, the first tab of each row (本机联系人 and 全部) is highlighted, because the constructor
     * colours the labels from these defaults.
     */
    private int selectedPrimaryTab = ID_LOCAL_TAB;
    private int selectedSecondaryTab = ID_ALL_TAB;

    /**
     * height is in dip and is converted to pixels in createTabContainer. refreshTabColors must run
     * after rootView is assigned, because it looks up labels under rootView.
     */
    public ContactTabView(Activity activity, int height)
    {
        this.activity = activity;
        this.rootView = createTabContainer(activity, height);
        refreshTabColors();
    }

    public View getView()
    {
        return rootView;
    }

    /**
     * index 0 shows the primary row and hides the secondary row. Any other value, such as 1 or -1,
     * does the reverse. The row being hidden uses GONE, so the visible row takes all of the
     * container's height.
     */
    public void showRow(int index)
    {
        if (index == 0)
        {
            rootView.findViewById(ID_PRIMARY_TAB_ROW).setVisibility(View.VISIBLE);
            rootView.findViewById(ID_SECONDARY_TAB_ROW).setVisibility(View.GONE);
        }
        else
        {
            rootView.findViewById(ID_PRIMARY_TAB_ROW).setVisibility(View.GONE);
            rootView.findViewById(ID_SECONDARY_TAB_ROW).setVisibility(View.VISIBLE);
        }

        // The colours are re-applied after the switch. Both rows' labels always exist, so lookups
        // in the hidden row still succeed.
        refreshTabColors();
    }

    /**
     * 更新选中页标签的颜色
     */
    private void refreshTabColors()
    {
        // Each label in a row turns grey unless its id equals that row's selected id; the matching
        // label gets the highlight colour.
        int[] ids = { ID_LOCAL_TAB, ID_SERVER_TAB };

        for (int id : ids)
        {
            TextView label = (TextView) rootView.findViewById(id);

            if (selectedPrimaryTab != id)
            {
                label.setTextColor(Color.GRAY);
            }
            else
            {
                label.setTextColor(0xFFE86F04);
            }
        }

        // The secondary row gets the same check against selectedSecondaryTab.
        int[] secondaryIds = { ID_ALL_TAB, ID_UNCONNECTED_TAB, ID_CONNECTED_TAB, ID_CALLOUT_TAB };

        for (int id : secondaryIds)
        {
            TextView label = (TextView) rootView.findViewById(id);

            if (selectedSecondaryTab != id)
            {
                label.setTextColor(Color.GRAY);
            }
            else
            {
                label.setTextColor(0xFFE86F04);
            }
        }
    }

    /**
     * 设置选中页标签的状态
     * 
     * @param index
     * @param state
     */
    public void setSelectedTab(int index, int state)
    {
        // index 0 targets the primary row and every other value targets the secondary row. state
        // must be one of the tab id constants for that row. With any other number no label
        // matches, so every label in that row turns grey.
        if (index == 0)
        {
            selectedPrimaryTab = state;
        }
        else
        {
            selectedSecondaryTab = state;
        }

        refreshTabColors();
    }

    /**
     * 获取主标签页选中的标签
     * 
     * @return
     */
    public int getSelectedPrimaryTab()
    {
        return selectedPrimaryTab;
    }

    /**
     * 获取附属标签页选中的标签
     * 
     * @return
     */
    public int getSelectedSecondaryTab()
    {
        return selectedSecondaryTab;
    }

    /**
     * 创建标签页的容器
     * 
     * @param context
     * @return
     */
    private static View createTabContainer(Activity context, int tabHeight)
    {
        // The container is vertical and full width. Its height is tabHeight dip; for example, 40
        // dip at density 1.5 becomes 60 px through dipToPx.
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, ViewUtils2.dipToPx(context,tabHeight));
        ll.setLayoutParams(lParams);
        ll.setOrientation(LinearLayout.VERTICAL);
        
        //设置成图片
        ll.setBackgroundDrawable(ViewUtils2.loadDrawable(context, "tab_bg.png"));
        // The id lets callers find the container again by findViewById.
        ll.setId(ID_TAB_CONTAINER);

        // The primary row is added first and stays visible. The secondary row is added below it
        // but is GONE from creation, so only one row shows until showRow is called.
        ll.addView(createTabRow(context));
        ll.addView(createSecondaryRow(context));

        return ll;
    }

    /**
     * 创建第一行的标签页
     * 
     * @param context
     * @return
     */
    private static View createTabRow(Activity context)
    {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        ll.setLayoutParams(lParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundDrawable(ViewUtils2.loadDrawable(context, "tab_bg.png"));
        ll.setId(ID_PRIMARY_TAB_ROW);

        ll.addView(createTab(context, ID_LOCAL_TAB, "本机联系人"));
        ll.addView(DividerFactory.createDivider(context, 0xffaaaaaa,-1, 0, ViewUtils2.dipToPx(context,5), 0, ViewUtils2.dipToPx(context,10)));

        ll.addView(createTab(context, ID_SERVER_TAB, "常用联系人"));

        return ll;
    }

    /**
     * 创建第二行的标签页
     * 
     * @param context
     * @return
     */
    private static View createSecondaryRow(Activity context)
    {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        ll.setLayoutParams(lParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackgroundDrawable(ViewUtils2.loadDrawable(context, "tab_bg.png"));
        ll.setId(ID_SECONDARY_TAB_ROW);

        // The secondary row is hidden at creation; showRow with a non-zero index reveals it.
        ll.setVisibility(View.GONE);

        ll.addView(createTab(context, ID_ALL_TAB, "全部"));
        ll.addView(DividerFactory.createDivider(context, 0xffaaaaaa,-1, 0, ViewUtils2.dipToPx(context,5), 0, ViewUtils2.dipToPx(context,10)));

        ll.addView(createTab(context, ID_UNCONNECTED_TAB, "未接"));
        ll.addView(DividerFactory.createDivider(context, 0xffaaaaaa,-1, 0, ViewUtils2.dipToPx(context,5), 0, ViewUtils2.dipToPx(context,10)));

        ll.addView(createTab(context, ID_CONNECTED_TAB, "已接"));
        ll.addView(DividerFactory.createDivider(context, 0xffaaaaaa,-1, 0, ViewUtils2.dipToPx(context,5), 0, ViewUtils2.dipToPx(context,10)));

        ll.addView(createTab(context, ID_CALLOUT_TAB, "呼出"));

        return ll;
    }

    /**
     * 创建标签页
     * 
     * @param context
     * @param id
     * @param label
     * @return
     */
    private static View createTab(Activity context, int id, String label)
    {
        // Each tab has weight 1, so the tabs in a row share its width by weight. The 2 dip margins
        // on three sides and 5 dip at the bottom keep the text off the row background.
        TextView tab = new TextView(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
        lParams.setMargins(ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,5));
        tab.setLayoutParams(lParams);
        tab.setId(id);
        // With these colours the background is cyan only while the tab is pressed and enabled. In
        // every other state it is transparent.
        tab.setBackgroundDrawable(ViewUtils2.createStateList(context, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT,
                Color.TRANSPARENT));
        tab.setGravity(Gravity.CENTER);
        // Grey is only the starting colour; refreshTabColors sets the final colour once the
        // constructor has built the tree.
        tab.setTextColor(Color.GRAY);
        tab.setTextSize(16);
        tab.setText(label);

        return tab;
    }
}
