/*
 * Stand-in for ActiveAndroid's Model (repackaged com.external.activeandroid, not served by any
 * registry): the app's protocol beans extend it but never save or load them, so it holds nothing.
 */
package com.external.activeandroid;

public abstract class Model {
}
