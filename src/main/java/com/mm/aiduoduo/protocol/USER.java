/*
 * User profile fields, with rank_points as an int.
 */
package com.mm.aiduoduo.protocol;

import android.text.TextUtils;

import com.external.activeandroid.Model;

public class USER extends Model {
	public String id;
	public String name;
	public String email;
	public String nickname;
	public String portrait;
	public String bgimg;
	public String sex;
	public String registertype;
	public int rank_points;

	// 有昵称显示昵称，否则显示用户名
	public String getDisplayName() {
		// TextUtils.isEmpty treats null and empty alike, so either case falls back to name.
		return TextUtils.isEmpty(nickname) ? name : nickname;
	}
}
