/*
 * A single no-argument hook that an implementer supplies.
 */
package com.mm.aiduoduo.adapter;

/**
 * 专题点击处理完之后的回调
 */
public interface ZtCallback {
	void callback();
}
