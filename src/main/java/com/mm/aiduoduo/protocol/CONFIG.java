/*
 * Filled from /config by ConfigModel and stored in AiduoduoApp.config.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

/**
 * 配置信息
 */
public class CONFIG extends Model {
	public int post_threshold;
	public String fast_reply;
	public int bbs_show;
}
