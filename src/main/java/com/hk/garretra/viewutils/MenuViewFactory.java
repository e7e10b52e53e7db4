/*
 * Builds a drop-down menu in code: a full-width holder that starts hidden and right-aligns a boxed
 * vertical list of icon-and-text items. createHiddenMenu wraps createMenu, and createMenu adds
 * three items built by createMenuItem. Each item row carries the id it was given, so callers find
 * or attach click handling to rows by those numbers. The holder's id is 1105, and it must be set
 * VISIBLE by whoever shows the menu.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 菜单加载factory
 */
public class MenuViewFactory
{

    /**
     * 创建默认隐藏的菜单容器
     * 
     * @param context
     * @return
     */
    public static View createHiddenMenu(Activity context)
    {
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lParams);
        // Gravity RIGHT places the wrap-content menu against the right edge of the full-width
        // holder.
        ll.setGravity(Gravity.RIGHT);
        ll.setId(1105);
        // The holder starts GONE, so it takes no space until a caller makes it visible.
        ll.setVisibility(View.GONE);

        // 加入菜单
        ll.addView(createMenu(context));

        return ll;
    }

    /**
     * 创建带图标的菜单项
     * 
     * @param context
     * @return
     */
    public static View createMenuItem(Activity context, int id, String text, String ico)
    {
        // 左右容器
        LinearLayout ll = new LinearLayout(context);
        // The whole row gets id, so a press anywhere on the icon or the text hits the same view.
        // Its background turns cyan only while pressed and enabled.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lParams);
        ll.setGravity(Gravity.CENTER_VERTICAL);

        // 背景设置成复选框样更有点击的意味
        ll.setBackgroundDrawable(ViewUtils2.createStateList(context, Color.TRANSPARENT, Color.CYAN, Color.TRANSPARENT,
                Color.TRANSPARENT));
        ll.setId(id);

        // 左侧
        ImageView imgLabel = new ImageView(context);
        // The icon is fixed at 20×20 dip. loadBitmap returns null when the asset is missing, which
        // leaves the icon empty.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils2.dipToPx(context,20), ViewUtils2.dipToPx(context,20));

        layoutParams.setMargins(ViewUtils2.dipToPx(context,10), ViewUtils2.dipToPx(context,1), ViewUtils2.dipToPx(context,5), ViewUtils2.dipToPx(context,1));

        imgLabel.setLayoutParams(layoutParams);
        imgLabel.setImageBitmap(ViewUtils2.loadBitmap(context, ico));

        TextView textLabel = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The 20 dip right margin gives space after the text. With the vertical 10 dip margins it
        // sets each row's height.
        textParams.setMargins(ViewUtils2.dipToPx(context,10), ViewUtils2.dipToPx(context,10), ViewUtils2.dipToPx(context,20), ViewUtils2.dipToPx(context,10));

        textLabel.setLayoutParams(textParams);
        textLabel.setGravity(Gravity.CENTER_VERTICAL);
        textLabel.setTextColor(Color.BLACK);
        textLabel.setTextSize(18);

        textLabel.setText(text);

        ll.addView(imgLabel);
        ll.addView(textLabel);

        return ll;
    }

    /**
     * 创建菜单及其菜单项
     * 
     * @param context
     * @return
     */
    public static View createMenu(Activity context)
    {
        // The list wraps its content and has margins of 2 dip on top and 3 dip on the right, so it
        // hangs just below and inside the right edge.
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 左，上，右，下，此处值为外围间距
        lParams.setMargins(0, ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,3), 0);

        ll.setLayoutParams(lParams);
        ll.setOrientation(LinearLayout.VERTICAL);

        //设置成ninepatch的图片
        ll.setBackgroundDrawable(ViewUtils2.loadNinePatch(context, "edit_bg_focus.9.png"));
        
        // 2 dip of padding keeps the items inside the nine-patch border.
        ll.setPadding(ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,2), ViewUtils2.dipToPx(context,2));

        //加入一个项
        ll.addView(createMenuItem(context, 3006, "我的帐户", "menu_user.png"));
        ll.addView(createMenuItem(context, 3007, "话单查询", "menu_listquery.png"));
        ll.addView(createMenuItem(context, 3009, "掌上营业厅", "menu_wapoffice.png"));

        return ll;
    }
}
