/*
 * Renders COMMENTS rows with the author's display name, the time, the message and a reply line.
 * The name is blank when author is null. The reply line is shown only when re_content is
 * non-empty. The list is held by reference.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.COMMENTS;

import java.util.ArrayList;

/**
 * 商品评论列表
 */
public class B5_ProductCommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<COMMENTS> list;

	public B5_ProductCommentAdapter(Context context, ArrayList<COMMENTS> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.b5_product_comment_cell, null);
		}
		// Every field is set on each bind, so a recycled row keeps nothing from the comment it
		// showed before.
		COMMENTS comment = list.get(position);
		((TextView) convertView.findViewById(R.id.comment_item_name)).setText(comment.author == null ? "" : comment.author.getDisplayName());
		((TextView) convertView.findViewById(R.id.comment_item_time)).setText(comment.add_time);
		((TextView) convertView.findViewById(R.id.comment_item_cont)).setText(comment.message);
		TextView recont = (TextView) convertView.findViewById(R.id.comment_item_recont);
		// Visibility is set on every bind, so a recycled row that showed a reply hides the line
		// for a comment without one, whether re_content is null or "".
		recont.setVisibility(TextUtils.isEmpty(comment.re_content) ? View.GONE : View.VISIBLE);
		recont.setText("回复：" + comment.re_content);
		return convertView;
	}
}
