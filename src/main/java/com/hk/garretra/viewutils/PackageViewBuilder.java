/*
 * Builds the package list shown by DialogHelper.showPackageDialog. The layout is a padded vertical
 * container with a title (id 2000), a line with the total remaining minutes, a scrolling list of
 * package details, a separator and a close button (id 2002). createPackageListView computes the
 * total and calls createScrollList, which calls createPackageDetailView once per package, each
 * preceded by a separator. Each detail view turns one ServiceItem's fields into labeled rows.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hk.garretra.model.ServiceItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PackageViewBuilder {
    /**
     * Reads the item's fields directly, so item must not be null. Text fields are passed to the
     * row factory as they are.
     */
    public static View createPackageDetailView(Activity activity, ServiceItem item) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(LabelViewFactory.createHintView(activity, item.comboName));
        // Appends the currency unit to the price; the rows below concatenate with "" to turn the
        // numeric counts into text.
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "套餐价格：", item.money + "元"));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "套餐限制：", item.comboLimit));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "可用时段：", item.startTime + "--" + item.endTime));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "套餐分钟：", "" + item.minute));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "使用分钟：", "" + item.usedMinute));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "剩余分钟：", "" + item.remainderMinute));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "开始日期：", item.startDate));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "结束日期：", item.endDate));
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "套餐描述：", item.comboDesc));
        // A row with empty label and value leaves a blank line after the last field, separating
        // this package from the next separator.
        layout.addView(LabelViewFactory.createTwoLabelRow(activity, "", ""));
        return layout;
    }

    /**
     * packages must not be null, because its size() is read in both loops. An empty list yields a
     * total of 0 and a scroll area with no entries.
     */
    public static View createPackageListView(Activity activity, List<ServiceItem> packages) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout container = new LinearLayout(activity);
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(ViewUtils2.dipToPx(activity, 10.0f), ViewUtils2.dipToPx(activity, 10.0f), ViewUtils2.dipToPx(activity, 10.0f), ViewUtils2.dipToPx(activity, 10.0f));
        TextView titleText = new TextView(activity);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleText.setPadding(ViewUtils2.dipToPx(activity, 0.0f), ViewUtils2.dipToPx(activity, 0.0f), ViewUtils2.dipToPx(activity, 0.0f), ViewUtils2.dipToPx(activity, 0.0f));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(20.0f);
        titleText.setId(2000);
        TextView remainingText = new TextView(activity);
        remainingText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        remainingText.setPadding(ViewUtils2.dipToPx(activity, 0.0f), ViewUtils2.dipToPx(activity, 5.0f), ViewUtils2.dipToPx(activity, 0.0f), ViewUtils2.dipToPx(activity, 0.0f));
        remainingText.setGravity(Gravity.CENTER);
        remainingText.setTextColor(Color.BLACK);
        remainingText.setTextSize(14.0f);
        int remainingMinutes = 0;
        // The sum counts only packages whose endDate sorts after today's date in yyyy-MM-dd form.
        // This string comparison matches date order only if endDate uses that same zero-padded
        // form. Example: an unexpired package with 30 minutes left and one whose endDate equals
        // today with 20 left give 30, since an equal date compares as 0 and is excluded.
        for (int i = 0; i < packages.size(); i++) {
            ServiceItem pkg = packages.get(i);
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            if (pkg.endDate.compareToIgnoreCase(currentDate) > 0) {
                remainingMinutes += pkg.remainderMinute;
            }
        }
        remainingText.setText("(当前可用套餐剩余 " + remainingMinutes + " 分钟)");
        Button closeBtn = new Button(activity);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(0, ViewUtils2.dipToPx(activity, 5.0f), 0, 0);
        closeBtn.setLayoutParams(btnParams);
        closeBtn.setTextColor(Color.WHITE);
        closeBtn.setTextSize(18.0f);
        closeBtn.setBackgroundDrawable(ViewUtils2.createStateList(activity, -15487272, Color.CYAN, -15487272, -15487272));
        closeBtn.setId(2002);
        container.addView(titleText);
        container.addView(remainingText);
        // The scroll list sits between the header texts and the button, so only the package
        // details scroll.
        container.addView(createScrollList(activity, packages));
        container.addView(DividerFactory.createSeparator(activity, -5592406));
        container.addView(closeBtn);
        layout.addView(container);
        return layout;
    }

    private static View createScrollList(Activity activity, List<ServiceItem> packages) {
        ScrollView scrollView = new ScrollView(activity);
        // Weight 1.0 gives the ScrollView the spare height in the vertical container, and its 20
        // dip top and bottom margins space it from the header and the separator.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        scrollParams.setMargins(ViewUtils2.dipToPx(activity, 0.0f), ViewUtils2.dipToPx(activity, 20.0f), ViewUtils2.dipToPx(activity, 0.0f), ViewUtils2.dipToPx(activity, 20.0f));
        scrollView.setLayoutParams(scrollParams);
        LinearLayout innerLayout = new LinearLayout(activity);
        innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        // Each package adds two views, a separator then its detail block, so n packages produce 2n
        // children.
        for (int i = 0; i < packages.size(); i++) {
            innerLayout.addView(DividerFactory.createSeparator(activity, -8287604));
            innerLayout.addView(createPackageDetailView(activity, packages.get(i)));
        }
        scrollView.addView(innerLayout);
        return scrollView;
    }
}
