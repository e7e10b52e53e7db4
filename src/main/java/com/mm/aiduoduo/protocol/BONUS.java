/*
 * Bonus record whose type_money is kept as text, not as a number.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class BONUS extends Model {
	public String bonus_id;
	public String type_name;
	public String type_money;
}
