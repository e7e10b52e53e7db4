/*
 * Base fragment whose initSearchView must be called with the inflated root containing relSearch. A
 * tap there opens D2_SearchActivity with a slide animation and needs the fragment attached to an
 * activity.
 */
package com.mm.aiduoduo.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.aiduoduo.R;
import com.mm.aiduoduo.activity.D2_SearchActivity;

/**
 * 带搜索栏(search_topview)的Fragment：点搜索栏进入搜索页
 */
public class BaseSearchFragment extends Fragment {

	protected void initSearchView(View mainView) {
		mainView.findViewById(R.id.relSearch).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), D2_SearchActivity.class));
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
