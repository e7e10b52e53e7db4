/*
 * Topic entry with keywords, an action with a numeric action_id, an image, and start and end times
 * held as text.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class HOTTOPICS extends Model {
	public String title;
	public String keywords;
	public String subkeywords;
	public String description;
	public String action;
	public int action_id;
	public String topic_img;
	public String start_time;
	public String end_time;
}
