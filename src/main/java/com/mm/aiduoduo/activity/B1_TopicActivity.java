/*
 * Topic screen: TopicModel.fetchTopic loads the topic by the Intent's id, and its response fills a
 * header image and the goods list.
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.adapter.B1_GoodsListAdapter;
import com.mm.aiduoduo.model.TopicModel;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题：专题图和专题里的商品（"topic_id"，标题 "topic_title"）
 */
public class B1_TopicActivity extends BaseTopViewActivity implements BusinessResponse {
	private TopicModel topicModel;
	private ListView goods_listview;
	private ImageView topic_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1_topic);
		initTopViewWithShoppingCart();
		top_view_text.setText(getIntent().getStringExtra("topic_title"));
		goods_listview = (ListView) findViewById(R.id.goods_listview);
		topic_img = new ImageView(this);
		// Adjusting view bounds keeps the image's aspect ratio when it scales.
		topic_img.setAdjustViewBounds(true);
		// The header is added before any adapter is set, which older ListView versions require.
		goods_listview.addHeaderView(topic_img);
		topicModel = new TopicModel(this);
		topicModel.addResponseListener(this);
		topicModel.fetchTopic(getIntent().getStringExtra("topic_id"));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Reads topic and topicgoodsList from the model, so the model must have filled them before
		// notifying.
		AiduoduoUtils.displayImage(UrlUtils.fullScreenWidthPicture(topicModel.topic.topic_img), topic_img);
		goods_listview.setAdapter(new B1_GoodsListAdapter(this, topicModel.topicgoodsList));
	}
}
