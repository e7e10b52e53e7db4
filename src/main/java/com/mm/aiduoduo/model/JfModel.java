/*
 * Holds no state and makes no requests beyond what BaseModel provides for the given context.
 */
package com.mm.aiduoduo.model;

import android.content.Context;

import com.mm.BeeFramework.model.BaseModel;

/**
 * 积分
 */
public class JfModel extends BaseModel {

	public JfModel(Context context) {
		super(context);
	}
}
