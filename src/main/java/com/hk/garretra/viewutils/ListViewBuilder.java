package com.hk.garretra.viewutils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListViewBuilder {
    public static View createListView(Activity activity, int id) {
        ListView listView = new ListView(activity);
        listView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0f));
        listView.setBackgroundColor(-1);
        listView.setId(id);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setCacheColorHint(-1);
        return listView;
    }
}
