/*
 * Shows one thumbnail cell per SIMPLEGOODS, passing the goods' img field to
 * AiduoduoUtils.displayImage. This adapter sets no click handling.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.protocol.SIMPLEGOODS;
import com.mm.aiduoduo.util.AiduoduoUtils;

import java.util.ArrayList;

/**
 * 帖子详情里"力荐"商品的缩略图
 */
public class RecommendGalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SIMPLEGOODS> list;

	public RecommendGalleryAdapter(Context context, ArrayList<SIMPLEGOODS> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_thread_goodimage_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.img_forum_good_item);
		// The image is loaded again on each bind so a recycled cell shows its new goods.
		AiduoduoUtils.displayImage(list.get(position).img, image);
		return convertView;
	}
}
