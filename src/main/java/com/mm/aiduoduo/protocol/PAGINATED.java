/*
 * Subclass of Model with no members of its own.
 */
package com.mm.aiduoduo.protocol;

import com.external.activeandroid.Model;

public class PAGINATED extends Model {
}
