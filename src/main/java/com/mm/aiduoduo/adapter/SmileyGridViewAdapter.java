/*
 * Grid of smiley icons. For each Smiley it asks SmileyImageGetter.smileyPath for a local file
 * path. It decodes that file when it exists and otherwise loads smiley.path through AiduoduoUtils.
 */
package com.mm.aiduoduo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.Smiley;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.view.SmileyImageGetter;

import java.io.File;
import java.util.ArrayList;

/**
 * 表情选择格子: 先用本地缓存的表情图, 没有时从网络加载
 */
public class SmileyGridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Smiley> list;

	public SmileyGridViewAdapter(Context context, ArrayList<Smiley> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_face, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		Smiley smiley = list.get(position);
		String cachePath = SmileyImageGetter.smileyPath(smiley.path);
		// A null path or a missing file both fall back to loading from smiley.path.
		if (cachePath != null && new File(cachePath).exists()) {
			// Decoded synchronously on every bind; this adapter keeps no bitmap between binds.
			iv.setImageBitmap(BitmapFactory.decodeFile(cachePath));
		} else {
			AiduoduoUtils.displayImage(smiley.path, iv);
		}
		return convertView;
	}
}
