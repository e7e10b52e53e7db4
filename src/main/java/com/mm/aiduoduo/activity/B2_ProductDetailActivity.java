/*
 * Product detail screen: the title starts from the Intent's good_title, GoodDetailModel loads the
 * product by good_id, and the response replaces the title and fills in text, prices and a photo
 * strip. The description and comments buttons open B6_ProductDescActivity with the same id and a
 * key choosing the section.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.mm.BeeFramework.model.BusinessResponse;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.GoodDetailModel;
import com.mm.aiduoduo.protocol.GOODS;
import com.mm.aiduoduo.protocol.PHOTO;
import com.mm.aiduoduo.util.AiduoduoUtils;
import com.mm.aiduoduo.util.UtilDimen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情（"good_id"）：图片、名称、价格；进入描述和评价（B6_ProductDescActivity）
 */
public class B2_ProductDetailActivity extends BaseTopViewActivity implements BusinessResponse {
	private GoodDetailModel goodDetailModel;
	private String good_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2_product_detail);
		initTopViewWithShoppingCart();
		top_view_text.setText(getIntent().getStringExtra("good_title"));
		good_id = getIntent().getStringExtra("good_id");
		findViewById(R.id.goods_desc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDesc(B6_ProductDescActivity.DESC);
			}
		});
		findViewById(R.id.goods_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDesc(B6_ProductDescActivity.COMMENTS);
			}
		});
		goodDetailModel = new GoodDetailModel(this);
		goodDetailModel.addResponseListener(this);
		goodDetailModel.fetchGoodDetail(good_id);
	}

	private void openDesc(String key) {
		Intent intent = new Intent(this, B6_ProductDescActivity.class);
		// The id is sent as an int, so a good_id that is not a decimal number makes parseInt throw
		// NumberFormatException.
		intent.putExtra("id", Integer.parseInt(good_id));
		intent.putExtra(B6_ProductDescActivity.KEY, key);
		startActivity(intent);
		// Replaces the default transition with the push-right animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// The price shown is promote_price when non-empty, else shop_price; for example, promote
		// "" and shop "99" shows "￥99".
		GOODS goods = goodDetailModel.goodDetail;
		top_view_text.setText(goods.goods_name);
		((TextView) findViewById(R.id.good_brief)).setText(goods.goods_name);
		((TextView) findViewById(R.id.promote_price)).setText("￥" + (TextUtils.isEmpty(goods.promote_price) ? goods.shop_price : goods.promote_price));
		TextView market_price = (TextView) findViewById(R.id.market_price);
		market_price.setText("￥" + goods.market_price);
		// The market price is drawn struck through beside the selling price.
		market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		((TextView) findViewById(R.id.good_salenum)).setText("月销量 " + goods.salesnum);
		LinearLayout photoList_layout = (LinearLayout) findViewById(R.id.photoList_layout);
		// Cleared first so a repeated response does not append a second set of photos.
		photoList_layout.removeAllViews();
		for (PHOTO photo : goods.pictures) {
			ImageView image = new ImageView(this);
			// Each photo gets a 300 by 300 dp box, converted to pixels for the screen density.
			photoList_layout.addView(image, new LinearLayout.LayoutParams(UtilDimen.dip2px(this, 300), UtilDimen.dip2px(this, 300)));
			AiduoduoUtils.displayImage(photo.url, image);
		}
	}
}
