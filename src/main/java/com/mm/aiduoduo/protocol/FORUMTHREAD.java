/*
 * Forum thread with its author and attachments; getShortDesc shortens the message.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import java.util.ArrayList;

public class FORUMTHREAD extends Model {
	public String id;
	public String fid;
	public String subject;
	public String message;
	public String dateline;
	public String digest;
	public String displayorder;
	public String favtimes;
	public int replies;
	public int closed;
	public int moderated;
	public USER author;
	public ArrayList<ATTACHMENT> attachments;

	// 分享用的简短内容：正文前100个字
	public String getShortDesc() {
		// A null message stays null, and a message of up to 100 chars is returned whole. A
		// 150-char message gives its first 100 chars.
		return message == null || message.length() <= 100 ? message : message.substring(0, 100);
	}
}
