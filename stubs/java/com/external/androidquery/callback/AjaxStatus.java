/*
 * Stand-in for android-query's AjaxStatus (repackaged com.external.androidquery): the app only passes
 * it on to its listeners and reads nothing from it.
 */
package com.external.androidquery.callback;

public class AjaxStatus {
}
