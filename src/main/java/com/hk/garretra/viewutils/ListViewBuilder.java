/*
 * Creates a white ListView with the caller's id that fills its parent, and with the list's own
 * item dividers switched off.
 */
package com.hk.garretra.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListViewBuilder {
    public static View createListView(Activity activity, int id) {
        ListView listView = new ListView(activity);
        // Weight 1.0 lets the list take the height left over in a LinearLayout parent.
        listView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        listView.setBackgroundColor(Color.WHITE);
        listView.setId(id);
        listView.setDividerHeight(0);
        // A zero height and a null divider together leave no gap or line between items.
        listView.setDivider(null);
        // A white cache color hint matches the background, so the list stays white while it
        // scrolls.
        listView.setCacheColorHint(Color.WHITE);
        return listView;
    }
}
