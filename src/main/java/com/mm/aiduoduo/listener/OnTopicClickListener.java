/*
 * Opens B1_TopicActivity on click with topic_id and topic_title extras. A null topic_id shows a
 * toast instead of navigating; the title is passed as it is, even when null.
 */
package com.mm.aiduoduo.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.mm.aiduoduo.activity.B1_TopicActivity;

public class OnTopicClickListener extends AbstractClickListener {
    private String topic_id;
    private String topic_title;

    public OnTopicClickListener(Context context ,String topic_id ,String topic_title){
        this.context=context;
        this.topic_id=topic_id;
        this.topic_title=topic_title;
    }

    @Override
    public void onClick(View view) {
        if (topic_id!=null){
            Intent intent = new Intent(context, B1_TopicActivity.class);
            intent.putExtra("topic_id", topic_id);
            intent.putExtra("topic_title",topic_title);
            context.startActivity(intent);
        }else{
            Toast.makeText(context, "没有找到topic ID.", Toast.LENGTH_SHORT).show();
        }
    }
}
