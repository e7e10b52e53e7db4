/*
 * Profile tab. onCreateView adds the head layout into profile_list and makes every id in ROWS on
 * that head call onClick. onResume refreshes the name and points from AiduoduoApp.user each time
 * the tab becomes visible, so coming back from sign-in shows the new user. While no user is set,
 * any tap goes to A0_SigninActivity. Otherwise each row opens its own screen with a slide
 * animation.
 */
package com.mm.aiduoduo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.aiduoduo.AiduoduoApp;
import com.mm.aiduoduo.R;
import com.mm.aiduoduo.activity.A0_SigninActivity;
import com.mm.aiduoduo.activity.E4_HistoryActivity;
import com.mm.aiduoduo.activity.EditPasswordActivity;
import com.mm.aiduoduo.activity.F0_AddressListActivity;
import com.mm.aiduoduo.activity.MyAttentionActivity;
import com.mm.aiduoduo.activity.MyBonusListActivity;
import com.mm.aiduoduo.activity.MyMessageListActivity;
import com.mm.aiduoduo.activity.MyPostActivity;
import com.mm.aiduoduo.activity.SuggestActivity;

/**
 * 个人中心：用户名和积分，各项入口；未登录时先去登录
 */
public class E0_ProfileFragment extends Fragment implements View.OnClickListener {
	/**
	 * Every id must sit inside e0_profile_head, because they are looked up on the head. Adding a
	 * row needs an entry here and a case in onClick; without a case the row falls into default and
	 * opens the feedback screen.
	 */
	private static final int[] ROWS = { R.id.mysystem_info_layout, R.id.myredpaper_layout, R.id.myorder_layout, R.id.profile_head_address_manage,
			R.id.profile_head_my_posts, R.id.profile_head_my_attention, R.id.password_chain_layout, R.id.feedback_layout };
	private TextView profile_head_name;
	private TextView member_level;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.e0_profile, null);
		View head = inflater.inflate(R.layout.e0_profile_head, null);
		((LinearLayout) mainView.findViewById(R.id.profile_list)).addView(head);
		profile_head_name = (TextView) head.findViewById(R.id.profile_head_name);
		member_level = (TextView) head.findViewById(R.id.member_level);
		for (int id : ROWS) {
			head.findViewById(id).setOnClickListener(this);
		}
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null user means signed out, so the head invites the user to sign in and shows no
		// points.
		if (AiduoduoApp.user == null) {
			profile_head_name.setText("点击登录");
			member_level.setText("");
		} else {
			profile_head_name.setText(AiduoduoApp.user.getDisplayName());
			member_level.setText("积分：" + AiduoduoApp.user.rank_points);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Signed out, every row leads to sign-in, whichever one was tapped.
		if (AiduoduoApp.user == null) {
			intent = new Intent(getActivity(), A0_SigninActivity.class);
		} else {
			switch (v.getId()) {
			case R.id.mysystem_info_layout:
				intent = new Intent(getActivity(), MyMessageListActivity.class);
				break;
			case R.id.myredpaper_layout:
				intent = new Intent(getActivity(), MyBonusListActivity.class);
				break;
			case R.id.myorder_layout:
				intent = new Intent(getActivity(), E4_HistoryActivity.class);
				break;
			case R.id.profile_head_address_manage:
				intent = new Intent(getActivity(), F0_AddressListActivity.class);
				// The address list is opened with flag 1.
				intent.putExtra("flag", 1);
				break;
			case R.id.profile_head_my_posts:
				intent = new Intent(getActivity(), MyPostActivity.class);
				// The signed-in user's id tells MyPostActivity whose posts to list.
				intent.putExtra("user_id", AiduoduoApp.user.id);
				break;
			case R.id.profile_head_my_attention:
				intent = new Intent(getActivity(), MyAttentionActivity.class);
				break;
			case R.id.password_chain_layout:
				intent = new Intent(getActivity(), EditPasswordActivity.class);
				break;
			// Catches feedback_layout and any id that has no case of its own.
			default:
				intent = new Intent(getActivity(), SuggestActivity.class);
				intent.putExtra(SuggestActivity.TITLE, "意见反馈");
				break;
			}
		}
		// Every branch sets intent, so a screen always opens.
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
