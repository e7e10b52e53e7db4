/*
 * Base fragment that looks up the title-bar views in the given root and keeps them in protected
 * fields for subclasses. The back arrow and the back title both call closeme, which finishes the
 * host activity.
 */
package com.mm.aiduoduo.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.aiduoduo.R;

/**
 * 带标题栏(top_view)的Fragment，同 BaseTopViewActivity
 */
public class BaseTopViewFragment extends Fragment {

	/**
	 * Must run on the inflated root before subclasses use the fields. top_back_btn and
	 * top_back_title must exist in that root because listeners are set on them; the other lookups
	 * are only stored and may be null.
	 */
	protected void initTopView(View mainView) {
		top_view_text = (TextView) mainView.findViewById(R.id.top_view_text);
		top_back_btn = (ImageView) mainView.findViewById(R.id.top_back_btn);
		top_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeme();
			}
		});

		top_back_title = (TextView) mainView.findViewById(R.id.top_back_title);
		top_back_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeme();
			}
		});

		btn_image_right = (ImageView) mainView.findViewById(R.id.btn_image_right);
		top_view_onlyseelz = (Button) mainView.findViewById(R.id.top_view_onlyseelz);
		shopping_cart = (ImageView) mainView.findViewById(R.id.shopping_cart);
		shopping_cart_num_layout = mainView.findViewById(R.id.shopping_cart_num_layout);
		shopping_cart_num = (TextView) mainView.findViewById(R.id.shopping_cart_num);

		btn_right = (Button) mainView.findViewById(R.id.btn_right);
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
	 * Finishes the whole host activity rather than popping this fragment.
	 */
	protected void closeme() {
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
