/*
 * Static helpers that each build one small text view in code for other screens. They create a
 * boxed hint line, a row of two grey labels, and a small caption. DialPanelView uses the caption
 * under its delete and keyboard icons. Each call returns a new view with LinearLayout params, so
 * the result is meant to be added to a LinearLayout parent.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一些常规的标签Factory
 */
public class LabelViewFactory
{

    /**
     * //创建提示工具
     * 
     * @param context
     * @return
     */
    public static View createHintView(Activity context, String hint)
    {
        // The hint fills the parent's width and wraps its height. It has 5 dip of padding on all
        // sides and orange text on a pale background.
        TextView tx = new TextView(context);
        tx.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tx.setPadding(ViewUtils2.dipToPx(context,5), ViewUtils2.dipToPx(context,5), ViewUtils2.dipToPx(context,5), ViewUtils2.dipToPx(context,5));
        tx.setBackgroundColor(0xFFFFF6DB);
        tx.setTextColor(0xFFFF9000);
        tx.setTextSize(16);
        tx.setText(hint);

        return tx;
    }

    public static View createTwoLabelRow(Activity context, String left,String right){
        LinearLayout row = new LinearLayout(context);

        // The row keeps the default horizontal orientation. It is full width with a 5 dip top
        // margin only.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        //左，上，右，下，此处值为外围间距
        params.setMargins(ViewUtils2.dipToPx(context,0), ViewUtils2.dipToPx(context,5), ViewUtils2.dipToPx(context,0), ViewUtils2.dipToPx(context,0));
        row.setLayoutParams(params);
        
        //labels
        TextView leftLabel = new TextView(context);
        // Both labels wrap their text and have no margin, so the right text starts right after the
        // left text rather than at the row's far edge.
        leftLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        leftLabel.setTextColor(0xFF6C6A6A);
        leftLabel.setTextSize(14);
        leftLabel.setText(left);

        TextView rightLabel = new TextView(context);
        rightLabel.setLayoutParams(new LinearLayout.LayoutParams(
               LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rightLabel.setTextColor(0xFF6C6A6A);
        rightLabel.setTextSize(14);
        rightLabel.setText(right);
        
        row.addView(leftLabel);
        row.addView(rightLabel);
        return row;
    }
    
    
    /**
     * 只有图片的按钮上配的文字
     * 
     * @param context
     * @return
     */
    public static View createIconWord(Activity context, String word, int color)
    {
        // The caption is 11 sp, small enough to sit under an icon inside a button. color is passed
        // in so callers can match it to their own background.
        TextView tx = new TextView(context);
        tx.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tx.setGravity(Gravity.CENTER);
        tx.setTextColor(color);
        tx.setTextSize(11);
        tx.setText(word);

        return tx;
    }
}
