/*
 * Opens one of two forum thread-list screens on click, chosen by the twocol flag given to the
 * constructor. Both screens receive the same forum_id and forum_title extras. A null forum_id
 * shows a toast instead of navigating.
 */
package com.mm.aiduoduo.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mm.aiduoduo.activity.F0_ForumThreadListActivity;
import com.mm.aiduoduo.activity.F0_ForumThreadXListActivity;

public class OnFormThreadListClickListener extends AbstractClickListener {
    private String forum_id;
    private String forum_title;
    /**
     * Layout selector: only the exact value 1 selects the XList screen.
     */
    private int twocol;

    public OnFormThreadListClickListener(Context context ,String forum_id ,String forum_title ,int twocol){
        this.context=context;
        this.forum_id=forum_id;
        this.forum_title=forum_title;
        this.twocol=twocol;
    }

    @Override
    public void onClick(View view) {
        if (forum_id!=null){
            // Every other value, including 0, 2 or a negative number, falls through to
            // F0_ForumThreadListActivity.
            if(twocol == 1){
                Intent intent = new Intent(context, F0_ForumThreadXListActivity.class);
                intent.putExtra("forum_id", forum_id);
                intent.putExtra("forum_title", forum_title);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, F0_ForumThreadListActivity.class);
                intent.putExtra("forum_id", forum_id);
                intent.putExtra("forum_title", forum_title);
                context.startActivity(intent);
            }

        }else{
            Toast.makeText(context, "没有找到forum_id.", Toast.LENGTH_SHORT).show();
        }
    }
}
