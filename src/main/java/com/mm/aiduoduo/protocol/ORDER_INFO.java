/*
 * Declares no fields or methods of its own beyond those of Model.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class ORDER_INFO extends Model {
}
