/*
 * Main screen host that sets the tab layout and starts an update check on every create; the update
 * file URL is SERVER_URL with a trailing "/api" removed plus "/update/version.xml", so ".../api"
 * becomes ".../update/version.xml".
 */
package com.mm.aiduoduo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mm.aiduoduo.AiduoduoAppConst;
import com.mm.aiduoduo.R;
import com.mm.android.update.APKUpdater;
import com.mm.android.update.request.Request;

/**
 * 主界面：底部标签栏(TabsFragment)和标签的内容(fragment_container)
 */
public class AiduoduoMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 启动时检查新版本，已是最新时不提示
		APKUpdater.instance(this).init(this)
				.configRequest(new Request(AiduoduoAppConst.SERVER_URL.replaceFirst("/api$", "") + "/update/version.xml")).check(true);
	}
}
