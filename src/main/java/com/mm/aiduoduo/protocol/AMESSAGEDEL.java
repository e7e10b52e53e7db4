/*
 * Carries only the ret string returned by the delete request.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

/**
 * 删除个人消息
 *
 */

public class AMESSAGEDEL extends Model {
	public String ret;

}
