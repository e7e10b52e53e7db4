/*
 * Category with a numeric id, a name and an icon string.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class CATEGORY extends Model {
	public int id;
	public String name;
	public String icon;
}
