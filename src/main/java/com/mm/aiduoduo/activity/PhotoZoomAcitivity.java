/*
 * Full-screen swipeable gallery. It builds one ImageView per address in the "photoList" extra and
 * loads each through UrlUtils.fullScreenWidthPicture. Bee_PageAdapter pages the views, and the
 * pager opens at the "position" extra.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.Bee_PageAdapter;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UrlUtils;

import java.util.ArrayList;

/**
 * 全屏看帖子图片: extras title, position (从第几张开始), photoList (图片地址)
 */
public class PhotoZoomAcitivity extends BaseTopViewActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_view_pager);
		initTopView();
		top_view_text.setText(getIntent().getStringExtra("title"));

		// The caller must send photoList as an ArrayList of strings, because the loop below reads
		// it without a null check.
		ArrayList<String> photoList = (ArrayList<String>) getIntent().getSerializableExtra("photoList");
		ArrayList<View> views = new ArrayList<View>();
		for (String photo : photoList) {
			ImageView image = new ImageView(this);
			AiduoduoUtils.displayImage(UrlUtils.fullScreenWidthPicture(photo), image);
			views.add(image);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.fullscreen_viewpager);
		pager.setAdapter(new Bee_PageAdapter(views));
		// The position defaults to 0, the first image, and ViewPager clamps a value outside the
		// page range.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
