/*
 * Forum board with its hot threads in hots; ishot and twocol are ints and posts is text.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import java.util.List;

public class FORUM extends Model {
	public String id;
	public String forum_name;
	public String forum_desc;
	public String forum_icon;
	public String posts;
	public int ishot;
	public int twocol;
	public List<FORUMTHREAD> hots;
}
