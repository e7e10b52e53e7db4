/*
 * Opens F0_ForumThreadDetailActivity for one forum thread when the view is clicked, passing
 * thread_id and thread_title as extras. When the context is an Activity, it also applies the
 * push-right enter and exit animations. A null thread_id shows a toast and starts nothing.
 */
package com.mm.aiduoduo.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.activity.F0_ForumThreadDetailActivity;

public class OnFormThreadDetailClickListener extends AbstractClickListener {
    private String thread_id;
    private String thread_title;

    public OnFormThreadDetailClickListener(Context context ,String thread_id ,String thread_title){
        this.context=context;
        this.thread_id=thread_id;
        this.thread_title=thread_title;
    }
    @Override
    public void onClick(View view) {
        if (thread_id!=null){
            Intent intent = new Intent(context, F0_ForumThreadDetailActivity.class);
            intent.putExtra("thread_id", thread_id);
            // A null title is still put into the intent; only the id is checked.
            intent.putExtra("thread_title",thread_title);
            context.startActivity(intent);
            // overridePendingTransition exists only on Activity, so other contexts start the
            // screen with the default transition.
            if (context instanceof Activity)
                ((Activity) context).overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
        }else{
            Toast.makeText(context, "没有找到thread_id.", Toast.LENGTH_SHORT).show();
        }
    }
}
