/*
 * Sender id, nickname and portrait, all as text.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class MessageFromUser extends Model {
	public String id;
	public String nickname;
	public String portrait;
}
