/*
 * A BaseActivity subclass that gives screens a shared top bar. initTopView finds the bar's views
 * by fixed ids and makes the back icon and back title close the screen with a slide animation.
 * initTopViewWithShoppingCart also shows a cart icon, labels it through AiduoduoUtils.addIconWord,
 * makes it open C0_ShoppingCartActivity and sets the count badge. Call either method after
 * setContentView, because the views are looked up in the current layout.
 */
package com.mm.aiduoduo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.BeeFramework.activity.BaseActivity;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.model.ShoppingCartModel;
import com.mm.aiduoduo.util.AiduoduoUtils;

public class BaseTopViewActivity extends BaseActivity {

	protected void initTopView(){
		// top_back_btn and top_back_title get listeners right away, so the layout must contain
		// both; the other lookups are only stored.
		top_view_text = (TextView) findViewById(R.id.top_view_text);
		top_back_btn = (ImageView) findViewById(R.id.top_back_btn);
		top_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeme();
			}
		});

		top_back_title = (TextView) findViewById(R.id.top_back_title);
		top_back_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeme();
			}
		});
		
		btn_image_right = (ImageView) findViewById(R.id.btn_image_right);
		top_view_onlyseelz = (Button) findViewById(R.id.top_view_onlyseelz);
		shopping_cart = (ImageView) findViewById(R.id.shopping_cart);
		shopping_cart_num_layout = findViewById(R.id.shopping_cart_num_layout);
		shopping_cart_num = (TextView) findViewById(R.id.shopping_cart_num);
		
		btn_right = (Button) findViewById(R.id.btn_right);

	}
	
	protected void initTopViewWithShoppingCart(){
		
		initTopView();
		
		// Runs initTopView first so that shopping_cart and the badge views are assigned before
		// use.
		shopping_cart.setVisibility(View.VISIBLE);
		AiduoduoUtils.addIconWord(shopping_cart, "购物车");
		
		shopping_cart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				Intent intent = new Intent(BaseTopViewActivity.this, C0_ShoppingCartActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		
		setShoppingcartNum();
	}

	protected TextView top_view_text;

	protected ImageView top_back_btn;

	protected TextView top_back_title;

	protected ImageView btn_image_right;

	protected Button top_view_onlyseelz;
	
	protected ImageView shopping_cart;
	
	protected View shopping_cart_num_layout;
	
	protected TextView shopping_cart_num;

	protected Button btn_right;
	
	
	/**
	 * Hides the badge when the cart count is zero or less and otherwise shows the count; when
	 * getInstance returns null the badge is left as it is.
	 */
	public void setShoppingcartNum(){
		
		if(ShoppingCartModel.getInstance() != null){
			
			if(ShoppingCartModel.getInstance().goods_num <= 0){
				
				shopping_cart_num_layout.setVisibility(View.GONE);		
			}
			else{
				shopping_cart_num_layout.setVisibility(View.VISIBLE);
				shopping_cart_num.setText("" + ShoppingCartModel.getInstance().goods_num);
			}		
			
		}	

	}
	
	protected void closeme() {
		// The animation override follows finish so that it applies to this closing transition.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
