/*
 * Opens WebViewActivity for an app when the view is clicked. The stored app_id goes in the
 * "weburl" extra and app_title goes in "webtitle". When app_id is null, a short toast is shown
 * instead.
 */
package com.mm.aiduoduo.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mm.BeeFramework.activity.WebViewActivity;

public class OnAppDownloadClickListener extends AbstractClickListener {
    private String app_id;
    private String app_title;


    public OnAppDownloadClickListener(Context context ,String app_id ,String app_title){
        // context is the field inherited from AbstractClickListener; onClick uses it both to start
        // the screen and to show the toast.
        this.context=context;
        this.app_id=app_id;
        this.app_title=app_title;
    }

    @Override
    public void onClick(View view) {
        if (app_id!=null){
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("weburl", ""+app_id );
            // The string concatenation turns a null title into the text "null" rather than leaving
            // the extra out.
            intent.putExtra("webtitle", ""+app_title );
            context.startActivity(intent);
        }else{
            Toast.makeText(context, "没有找到appID.", Toast.LENGTH_SHORT).show();
        }
    }
}
