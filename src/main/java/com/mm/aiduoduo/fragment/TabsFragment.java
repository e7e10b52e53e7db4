/*
 * Bottom tab bar. Four tabs each get a fragment created once here; a tap swaps that fragment into
 * fragment_container and moves the highlight. The cart tab opens C0_ShoppingCartActivity instead.
 * checkBbsShow and setShoppingcartNum are static so other code can refresh the bar. They write to
 * the views stored by the latest onCreateView, so they must not run before it.
 */
package com.mm.aiduoduo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.activity.C0_ShoppingCartActivity;
import com.mm.aiduoduo.model.ShoppingCartModel;

/**
 * 底部标签栏：首页、分类、论坛、购物车、我的
 */
public class TabsFragment extends Fragment {
	/**
	 * Static fields are shared by all instances, so the most recently created view wins.
	 */
	private static View ll_tab_three;
	private static View shopping_cart_num_bg;
	private static TextView shopping_cart_num;
	private View selectedbg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.toolbar, container, false);
		ll_tab_three = mainView.findViewById(R.id.ll_tab_three);
		shopping_cart_num_bg = mainView.findViewById(R.id.shopping_cart_num_bg);
		shopping_cart_num = (TextView) mainView.findViewById(R.id.shopping_cart_num);

		// Each fragment instance is reused on every tap of its tab.
		initTab(mainView, R.id.toolbar_tabone, R.id.toolbar_tabonebg, new B0_IndexFragment());
		initTab(mainView, R.id.toolbar_tabtwo, R.id.toolbar_tabtwobg, new D0_CategoryFragment());
		initTab(mainView, R.id.toolbar_tabfive, R.id.toolbar_tabfivebg, new F0_CommentFragment());
		initTab(mainView, R.id.toolbar_tabfour, R.id.toolbar_tabfourbg, new E0_ProfileFragment());
		mainView.findViewById(R.id.toolbar_tabthree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), C0_ShoppingCartActivity.class));
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// Selects the first tab at start so the container is filled and selectedbg is set.
		mainView.findViewById(R.id.toolbar_tabone).performClick();
		checkBbsShow();
		setShoppingcartNum();
		return mainView;
	}

	private void initTab(View mainView, int tabId, int bgId, final Fragment fragment) {
		final View bg = mainView.findViewById(bgId);
		mainView.findViewById(tabId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the previous highlight so only one tab background is visible at a time.
				if (selectedbg != null) selectedbg.setVisibility(View.INVISIBLE);
				selectedbg = bg;
				bg.setVisibility(View.VISIBLE);
				// replace drops whatever fragment the container held; commit applies it
				// asynchronously.
				getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
			}
		});
	}

	// 按配置显示或隐藏论坛标签
	public static void checkBbsShow() {
		// With no config yet, the tab keeps its layout visibility; only bbs_show 1 shows it.
		if (AiduoduoApp.config != null) {
			ll_tab_three.setVisibility(AiduoduoApp.config.bbs_show == 1 ? View.VISIBLE : View.GONE);
		}
	}

	public static void setShoppingcartNum() {
		// With no cart instance, the badge is left as it was.
		if (ShoppingCartModel.getInstance() != null) {
			// A count of 0 or less hides the badge, and 3 shows "3".
			if (ShoppingCartModel.getInstance().goods_num <= 0) {
				shopping_cart_num_bg.setVisibility(View.GONE);
			} else {
				shopping_cart_num_bg.setVisibility(View.VISIBLE);
				shopping_cart_num.setText("" + ShoppingCartModel.getInstance().goods_num);
			}
		}
	}
}
