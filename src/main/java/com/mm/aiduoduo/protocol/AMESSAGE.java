/*
 * Holds one message's ids, text, subject, status, type, dateline and sending user as public
 * fields.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class AMESSAGE extends Model {
	public String id;
	public String msg_id;
	public String message;
	public String status;
	public String dateline;
	public String subject;
	public String messagetype;
	public MessageFromUser from_user;

}
