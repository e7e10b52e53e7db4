package com.mm.BeeFramework.activity;

import android.app.Activity;

/**
 * The base of the app's plain screens.
 */
public class BaseActivity extends Activity {

}
