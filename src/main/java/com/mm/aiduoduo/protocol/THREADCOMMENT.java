/*
 * Comment with an author and nested subcomments of the same type, forming a tree.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

import java.util.List;

public class THREADCOMMENT extends Model {
	public String id;
	public String message;
	public String dateline;
	public USER author;
	public List<THREADCOMMENT> subcomments;
}
