/*
 * One static slot, shared process-wide, kept until overwritten.
 */
package com.mm.aiduoduo;

import com.mm.aiduoduo.protocol.THREADCOMMENT;

/**
 * 在界面之间传递的对象
 */
public class ObjectShares {
	public static THREADCOMMENT lastComment;
}
