/*
 * Holds one review: its author, reply and message text, time, attitude and several separate level
 * strings.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class COMMENTS extends Model{
	public USER author;
	public String attitude;
	public String comment_id;
	public String re_content;
	public String message;
	public String add_time;
	public String is_nm;
	public String level;
	public String express_level;
	public String good_level;
	public String delivery_level;
}
