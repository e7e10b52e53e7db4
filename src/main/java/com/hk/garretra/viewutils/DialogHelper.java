/*
 * Shows modal dialogs and a custom toast. Each dialog is assembled from a view builder, and its
 * parts are then found by shared ids: 2000 title, 2001 message, 2002 confirm button, 2003 second
 * button. The blocking dialogs show themselves and then run Looper.loop(), so the call returns
 * only after that loop ends. showChoiceDialog then returns the value held in a one-element array
 * that it hands to its button listeners. showProgressDialog does not block, and the caller must
 * dismiss the dialog it returns.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk.garretra.api.AccountInfo;
import com.hk.garretra.model.ServiceItem;

import java.util.List;

public class DialogHelper {
    /**
     * When called on the UI thread, Looper.loop() keeps dispatching that thread's events, so the
     * dialog stays usable while this call waits. position is passed to the view builder.
     */
    public static int showChoiceDialog(Activity activity, String title, String message, String okText, String cancelText, int position) {
        // The array is handed to both button listeners so they can store the choice, which is read
        // after the loop ends. If nothing is written, the method returns 3.
        final int[] result = {3};
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new DismissRejectListener());
        View view = DialogViewBuilder.buildDualButtonDialog(activity, position);
        TextView txtTitle = (TextView) view.findViewById(2000);
        TextView txtMessage = (TextView) view.findViewById(2001);
        Button btnOk = (Button) view.findViewById(2002);
        Button btnCancel = (Button) view.findViewById(2003);
        // A null or empty title hides the title view with GONE, so the message moves up into its
        // space. The other dialogs here follow the same rule.
        if (title == null || title.length() == 0) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        txtMessage.setText(message);
        btnOk.setText(okText);
        btnCancel.setText(cancelText);
        // Each button's listener gets the same result array and dialog. What it writes decides the
        // return value.
        btnOk.setOnClickListener(new DismissFlagListener(result, dialog));
        btnCancel.setOnClickListener(new NegativeClickListener(result, dialog));
        dialog.setContentView(view);
        dialog.show();
        // Nested message loop keeps this call blocked until the loop is broken by a RuntimeException
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e) {
        }
        // Returns 3 unless a listener wrote another value. showNetworkDialog treats 1 as the
        // confirm button.
        return result[0];
    }

    /**
     * Returns at once without blocking. Back and outside touches cannot close it, so the caller
     * owns the returned dialog and must dismiss it.
     */
    public static Dialog showProgressDialog(Activity activity, String message) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content must be set before the lookup below, which finds the message view 2001
        // inside the view from buildTitle.
        dialog.setContentView(DialogViewBuilder.buildTitle(activity, Gravity.CENTER));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(2001)).setText(message);
        dialog.show();
        return dialog;
    }

    public static void showNetworkDialog(Activity activity) {
        // Opens the system settings only when the choice dialog returns 1. Any other value,
        // including the default 3, does nothing.
        if (showChoiceDialog(activity, "提示", "当前无网络连接，是否去打开网络?", "打开", "取消", Gravity.CENTER) == 1) {
            ViewUtils2.openSettings(activity);
        }
    }

    public static void showActionDialog(Activity activity, String title, String buttonText, AccountInfo info) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new DismissRejectListener());
        // The title (2000) and button (2002) are looked up in the account view, so that builder
        // must supply both ids.
        View view = ActionViewFactory.createAccountView(activity, info);
        TextView txtTitle = (TextView) view.findViewById(2000);
        Button btnOk = (Button) view.findViewById(2002);
        if (title == null || title.length() == 0) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        btnOk.setText(buttonText);
        // The single button only dismisses the dialog. There is no result to return, so this
        // method is void.
        btnOk.setOnClickListener(new DialogDismissListener(dialog));
        dialog.setContentView(view);
        dialog.show();
        // Nested message loop keeps this call blocked until the loop is broken by a RuntimeException
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e) {
        }
    }

    public static void showAlertDialog(Activity activity, String title, String message, String buttonText, int position) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new DismissRejectListener());
        View view = DialogViewBuilder.buildButtonDialog(activity, position);
        TextView txtTitle = (TextView) view.findViewById(2000);
        TextView txtMessage = (TextView) view.findViewById(2001);
        Button btnOk = (Button) view.findViewById(2002);
        if (title == null || title.length() == 0) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        txtMessage.setText(message);
        btnOk.setText(buttonText);
        btnOk.setOnClickListener(new DialogDismissListener(dialog));
        dialog.setContentView(view);
        dialog.show();
        // Nested message loop keeps this call blocked until the loop is broken by a RuntimeException
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e) {
        }
    }

    public static void showPackageDialog(Activity activity, String title, String buttonText, List<ServiceItem> packages) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(new DismissRejectListener());
        // createPackageListView sets ids 2000 and 2002 on its title and close button, which the
        // lookups below depend on.
        View view = PackageViewBuilder.createPackageListView(activity, packages);
        TextView txtTitle = (TextView) view.findViewById(2000);
        Button btnOk = (Button) view.findViewById(2002);
        if (title == null || title.length() == 0) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setText(title);
        }
        btnOk.setText(buttonText);
        btnOk.setOnClickListener(new DialogDismissListener(dialog));
        dialog.setContentView(view);
        dialog.show();
        // Nested message loop keeps this call blocked until the loop is broken by a RuntimeException
        try {
            Looper.getMainLooper();
            Looper.loop();
        } catch (RuntimeException e) {
        }
    }

    public static void showToast(Context context, String message, int duration) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The background is a nine-patch loaded by file name through ViewUtils2, so it stretches
        // around text of any length.
        textView.setBackgroundDrawable(ViewUtils2.loadNinePatch(context, "toast_bg_black.9.png"));
        textView.setPadding(ViewUtils2.dipToPx(context, 15.0f), ViewUtils2.dipToPx(context, 15.0f), ViewUtils2.dipToPx(context, 15.0f), ViewUtils2.dipToPx(context, 15.0f));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15.0f);
        textView.setText(message);
        // The width is clamped between 32% and 96% of the screen, and the int casts truncate. For
        // a 1080 px screen, the minimum is 1080 × 0.32 = 345.6, giving 345, and the maximum is
        // 1080 × 0.96 = 1036.8, giving 1036.
        textView.setMinWidth((int) (((float) ViewUtils2.getScreenWidth(context)) * 0.32f));
        textView.setMaxWidth((int) (((float) ViewUtils2.getScreenWidth(context)) * 0.96f));
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The duration is passed through unchanged, so callers supply the Toast duration constant.
        toast.setDuration(duration);
        toast.setView(textView);
        toast.show();
    }
}
