/*
 * Three int fields named good, middle and bad.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class JUDGESUM extends Model {
	public int good;
	public int middle;
	public int bad;
}
