/*
 * Builds one contact row in code, without layout XML. createContactView is the only public method;
 * it stacks a letter header, a horizontal row and a bottom divider in a white vertical root that
 * carries the caller's id. The row holds a hidden avatar and a column with the name above the
 * phone text. Each inner view gets a fixed numeric id (1300, 1302–1305, 1307), so code that fills
 * a row can reach each part with findViewById on the returned root.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactViewBuilder {
    /**
     * Header strip with id 1302. Its text starts as "A", and its colors are packed ARGB ints.
     */
    private static View createLetterHeader(Activity activity) {
        TextView letterHeader = new TextView(activity);
        letterHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        letterHeader.setPadding(ViewUtils2.dipToPx(activity, 14.0f), ViewUtils2.dipToPx(activity, 1.0f), 0, ViewUtils2.dipToPx(activity, 1.0f));
        letterHeader.setBackgroundColor(-2039584);
        letterHeader.setTextColor(-8287604);
        letterHeader.setTextSize(16.0f);
        letterHeader.setText("A");
        letterHeader.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        letterHeader.setId(1302);
        return letterHeader;
    }

    /**
     * The id goes on the outer layout only; the children keep their fixed ids, so several rows
     * built here share the same inner ids and each lookup must start from one row's root.
     */
    public static View createContactView(Activity activity, int id) {
        LinearLayout contactLayout = new LinearLayout(activity);
        // Uses AbsListView.LayoutParams rather than LinearLayout's because this root is built to
        // be handed to an AbsListView as an item, and that parent expects its own params type.
        contactLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contactLayout.setOrientation(LinearLayout.VERTICAL);
        contactLayout.setGravity(Gravity.CENTER);
        contactLayout.setBackgroundColor(Color.WHITE);
        contactLayout.setId(id);
        contactLayout.addView(createLetterHeader(activity));
        contactLayout.addView(createContactRow(activity));
        // Added last so the divider (id 1307) sits under both the header and the row.
        contactLayout.addView(DividerFactory.createDivider(activity, -5592406, 1307, ViewUtils2.dipToPx(activity, 5.0f), 0, ViewUtils2.dipToPx(activity, 5.0f), 0));
        return contactLayout;
    }

    private static View createContactRow(Activity activity) {
        LinearLayout contactRow = new LinearLayout(activity);
        contactRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contactRow.setGravity(Gravity.CENTER_VERTICAL);
        contactRow.setBackgroundColor(Color.WHITE);
        contactRow.setPadding(ViewUtils2.dipToPx(activity, 4.0f), ViewUtils2.dipToPx(activity, 5.0f), ViewUtils2.dipToPx(activity, 4.0f), ViewUtils2.dipToPx(activity, 5.0f));
        // A view holds one background, so this state-list drawable replaces the plain white set
        // two lines above.
        contactRow.setBackgroundDrawable(ViewUtils2.createStateList(activity, Color.WHITE, Color.CYAN, Color.WHITE, Color.WHITE));
        contactRow.setId(1300);
        contactRow.addView(createAvatarView(activity));
        contactRow.addView(createInfoColumn(activity));
        return contactRow;
    }

    /**
     * Fixed 60 by 60 dip image with id 1303.
     */
    private static View createAvatarView(Activity activity) {
        ImageView avatar = new ImageView(activity);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dipToPx(activity, 60.0f), ViewUtils2.dipToPx(activity, 60.0f)));
        try {
            // A failed bitmap load is swallowed, so the row is still built and the avatar just has
            // no image.
            avatar.setImageBitmap(ViewUtils2.loadBitmap(activity, "contact.png"));
        } catch (Exception e) {
        }
        avatar.setId(1303);
        // GONE rather than INVISIBLE, so the avatar takes no space and the info column starts at
        // the row's left padding until some code makes it visible.
        avatar.setVisibility(View.GONE);
        return avatar;
    }

    private static View createInfoColumn(Activity activity) {
        LinearLayout column = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10 dip left margin separates the column from the avatar when the avatar is shown.
        params.setMargins(ViewUtils2.dipToPx(activity, 10.0f), ViewUtils2.dipToPx(activity, 4.0f), 0, ViewUtils2.dipToPx(activity, 4.0f));
        column.setLayoutParams(params);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_VERTICAL);
        TextView nameText = new TextView(activity);
        nameText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameText.setTextColor(Color.BLACK);
        nameText.setTextSize(20.0f);
        nameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameText.setId(1304);
        TextView phoneText = new TextView(activity);
        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A -1 dip top margin pulls the phone line up against the name above it.
        phoneParams.setMargins(0, ViewUtils2.dipToPx(activity, -1.0f), 0, 0);
        phoneText.setLayoutParams(phoneParams);
        phoneText.setTextColor(Color.GRAY);
        phoneText.setTextSize(14.0f);
        phoneText.setId(1305);
        column.addView(nameText);
        column.addView(phoneText);
        return column;
    }
}
