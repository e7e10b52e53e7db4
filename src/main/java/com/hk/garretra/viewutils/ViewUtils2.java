/*
 * Static helpers shared by the view classes in this package. They size views from screen height
 * and density, and load images from the callplugin/img/ folder under assets. Loaders return null
 * on any failure. They also build colour state-list backgrounds, hide the keyboard, open system
 * settings, and colour matched search text red. Every asset loader goes through getImagePath, so
 * changing that one string moves all image lookups. The two highlight methods return the text
 * without colouring when the key is empty or not found.
 */
package com.hk.garretra.viewutils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hk.garretra.resolve.PinyinUtil;

import java.io.InputStream;

/**
 * 基本的视图工具类
 */
public class ViewUtils2
{
    /**
     * @param context
     * @return 窗口的宽度
     */
    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param context
     * @return 窗口的高度
     */
    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 根据屏幕大小返回底部按钮的高度
     * 
     * @param context
     * @return 像素
     */
    public static int getButtonHeight(Context context)
    {
        // Bands by pixel height: up to 480 returns 30, up to 800 returns 45, and anything taller
        // returns 50. For example, a 720 px screen gets 45.
        int height = getScreenHeight(context);

        int btnHeight = 50;

        if (height <= 480)
        {
            btnHeight = 30;
        }
        else if (height <= 800)
        {
            btnHeight = 45;
        }
        return btnHeight;
    }

    /**
     * 获取标题栏的高度
     * 
     * @param context
     * @return
     */
    public static int getBarHeight(Context context)
    {
        // Bands by pixel height: up to 480 returns 30, up to 800 returns 35, and above that
        // returns 40.
        int height = getScreenHeight(context);

        int barHeight = 40;

        if (height <= 480)
        {
            barHeight = 30;
        }
        else if (height <= 800)
        {
            barHeight = 35;
        }
        return barHeight;
    }

    /**
     * dip转换成px
     * 
     * @param context
     * @param dipValue
     * @return
     */
    public static int dipToPx(Context context, float dipValue)
    {
        // The +0.5 rounds to the nearest pixel before the int cast truncates. At density 1.5, 5
        // dip becomes 7.5 + 0.5 = 8 px. For negative input the cast truncates toward zero, so -5
        // becomes -7.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 加载assets目录下的图片
     * 
     * @param fileName
     * @return
     */
    public static Bitmap loadBitmap(Context context, String fileName)
    {
        Bitmap bmp = null;

        try
        {
            // The file name is resolved under getImagePath, for example
            // "callplugin/img/dialdel.png". A missing asset or decode error is caught, and null is
            // returned.
            InputStream inputStream = context.getAssets().open(getImagePath() + fileName);

bmp = BitmapFactory.decodeResourceStream(context.getResources(), null, inputStream, null, null);


            inputStream.close();
        }
        catch (Exception e)
        {
        }
        return bmp;
    }

    /**
     * 加载assets目录下的NinePatch类型的Drawable
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static NinePatchDrawable loadNinePatch(Context context, String fileName)
    {
        NinePatchDrawable tmpDrawable = null;
        try
        {
            // Decoding is delegated to NinePatchLoader. As with loadBitmap, any exception leaves
            // the result null.
            InputStream inputStream = context.getAssets().open(getImagePath() + fileName);
            tmpDrawable = NinePatchLoader.decode(context, inputStream);
            inputStream.close();
        }
        catch (Exception e)
        {
        }
        return tmpDrawable;
    }

    /**
     * 加载assets/callplugin/img目录下的drawable
     * 
     * @param context
     * @param fileName
     * @return
     */
    public static Drawable loadDrawable(Context context, String fileName)
    {
        Drawable mDrawable = null;

        try
        {
            InputStream inputStream = context.getAssets().open(getImagePath() + fileName);
            // The asset is read as a plain BitmapDrawable under the name "src". Failure gives
            // null, and callers pass that straight to setBackgroundDrawable.
            mDrawable = BitmapDrawable.createFromResourceStream(context.getResources(), null, inputStream, "src");
            inputStream.close();
        }
        catch (Exception e)
        {
        }
        return mDrawable;
    }

    /**
     * 获取assets图片的路径
     * 
     * @return
     */
    public static String getImagePath()
    {
        // All three asset loaders prefix file names with this folder, so it must end with a slash.
        return "callplugin/img/";
    }

    /**
     * 创建带有状态处理的drawable
     * 
     * @param context
     * @param normal
     *            //正常状态下的颜色
     * @param pressed
     *            //按下状态下的颜色
     * @param focused
     *            //获得焦点的颜色
     * @param unable
     *            //无法使用时的颜色
     * @return
     */
    public static StateListDrawable createStateList(Context context, int normal, int pressed, int focused, int unable)
    {
        // Each colour becomes a ColorDrawable, so the returned background is a flat colour per
        // state.
        Drawable normalDrawable = new ColorDrawable(normal);
        Drawable pressedDrawable = new ColorDrawable(pressed);
        Drawable focusedDrawable = new ColorDrawable(focused);
        Drawable unableDrawable = new ColorDrawable(unable);

        return createStateDrawable(context, normalDrawable, pressedDrawable, focusedDrawable, unableDrawable);
    }

    /**
     * 创建带有状态处理的drawable
     * 
     * @param context
     * @param normalDrawable
     *            正常状态下的颜色
     * @param pressedDrawable
     *            按下状态下的颜色
     * @param focusedDrawable
     *            获得焦点的颜色
     * @param unableDrawable
     *            无法使用时的颜色
     * @return
     */
    public static StateListDrawable createStateDrawable(Context context, Drawable normalDrawable,
            Drawable pressedDrawable, Drawable focusedDrawable, Drawable unableDrawable)
    {

        // StateListDrawable uses the first entry whose states all match, so the order decides the
        // result. A pressed enabled view gets pressed. A focused enabled view gets focused, and
        // any other enabled view gets normal. A disabled focused view matches the focused-only
        // entry and gets focused, not unable. Any other disabled view gets unable.
        StateListDrawable drawable = new StateListDrawable();

        drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
        drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);
        drawable.addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
        drawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
        drawable.addState(new int[] { -android.R.attr.state_enabled }, unableDrawable);
        drawable.addState(new int[] {}, normalDrawable);

        return drawable;
    }

    /**
     * 隐藏输入法
     * 
     * @param context
     * @param view
     */
    public static void hideSoftInput(Context context, View view)
    {
        // A null view does nothing. Otherwise the keyboard is closed for the view's window token.
        if (view != null)
        {
        	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开网络设置
     * 
     * @param context
     */
    public static void openSettings(Context context)
    {
        Intent in;

        // SDK levels above 10 open the general settings screen, and levels 10 and below open the
        // wireless settings screen. FLAG_ACTIVITY_NEW_TASK is added so the activity can be started
        // from a Context that is not an Activity.
        if (android.os.Build.VERSION.SDK_INT > 10)
        {
            in = new Intent(Settings.ACTION_SETTINGS);
        }
        else
        {
            in = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        //将Intent加flag，使之独立运行
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //调用setting的设置界面
        context.startActivity(in);
    }

    /**
     * 对字符串中与key的值匹配的显示为红色
     * 
     * @param text
     * @param key
     * @return
     */
    public static SpannableString highlightText(String text, String key)
    {
        SpannableString ss = new SpannableString(text);

        // Highlighting runs only when both key and text are non-empty. Otherwise the text comes
        // back without spans.
        if (key != null && key.length() > 0 && text != null && text.length() > 0)
        {
            try
            {
                // Only the first, case-sensitive match is coloured. For example, text "13800" with
                // key "80" gives index 2 and a span over [2, 4).
                int index = text.indexOf(key);

                if (index >= 0)
                {
                    ss.setSpan(new ForegroundColorSpan(Color.RED), index, index + key.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            catch (Exception e)
            {
            }
        }

        return ss;
    }

    /**
     * 对字符串中与key的值匹配的显示为红色
     * 
     * @param text
     * @param key
     * @return
     */
    public static SpannableString highlightSegment(String text, String key)
    {
        ForegroundColorSpan redspan = new ForegroundColorSpan(Color.RED);
        SpannableString ss = new SpannableString(text);

        try
        {
            // 如果key和text有效，则继续
            if (key != null && key.length() > 0 && text != null && text.length() > 0)
            {
                // 分离字拼音
                String[] chArray = PinyinUtil.toCharPinyins(text);

                // 转成字和相应拼音串
                String[] charDigits = new String[chArray.length];

                // charDigits[i] holds the string PinyinUtil.toPinyinString produces for the i-th
                // character. Its length is used below to map a position in name back to a
                // character index.
                for (int i = 0; i < chArray.length; i++)
                {
                    charDigits[i] = PinyinUtil.toPinyinString(chArray[i]);
                }

                // 返回拼音和拼音简写
                String[] pins = PinyinUtil.toPinyinAndInitials(text);

                String name = PinyinUtil.toPinyinString(pins[0]);

                String init = PinyinUtil.toPinyinString(pins[1]);

                // A match in init is used directly as the span position in text, with the key's
                // length as the span length.
                int index = init.indexOf(key);

                if (index != -1)
                {
                    ss.setSpan(redspan, index, index + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    return ss;
                }
                else
                {
                    // If init has no match, the key is searched in the full string name and then
                    // mapped back to whole characters.
                    int namefindIndex = name.indexOf(key);

                    if (namefindIndex != -1)
                    {
                        // The search subtracts each character's pinyin length from position+1
                        // until the result is 0 or less, which gives the character holding the
                        // first matched letter. With lengths 5 and 3 and a match at index 4: 5 - 5
                        // = 0, so start is 0.
                        int findTmp = namefindIndex + 1;
                        int start = 0;
                        int end = 0;

                        for (int i = 0; i < charDigits.length; i++)
                        {
                            findTmp = findTmp - charDigits[i].length();

                            // 是第i个
                            if (findTmp <= 0)
                            {
                                start = i;

                                break;
                            }
                        }

                        // The same walk from match position + key length finds the character
                        // holding the last matched letter. For index 4 with key length 2: 6 - 5 =
                        // 1, then 1 - 3 = -2, so end is 1.
                        findTmp = namefindIndex + key.length();

                        for (int i = 0; i < charDigits.length; i++)
                        {
                            findTmp = findTmp - charDigits[i].length();

                            if (findTmp <= 0)
                            {
                                end = i;

                                break;
                            }
                        }

                        // end becomes exclusive, so the example colours characters [0, 2). If
                        // neither walk reaches 0, start and end stay 0 and only the first
                        // character is coloured.
                        end += 1;
                        ss.setSpan(redspan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        // Any exception from PinyinUtil or setSpan is swallowed, and ss is returned with whatever
        // spans were already set.
        return ss;
    }
}
