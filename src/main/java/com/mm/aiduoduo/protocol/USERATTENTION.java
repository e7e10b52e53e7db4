/*
 * Pairs a target USER with an int is_friend value.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class USERATTENTION extends Model {
	public USER target;
	public int is_friend;
}
