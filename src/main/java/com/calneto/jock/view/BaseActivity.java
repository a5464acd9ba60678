package com.calneto.jock.view;

import android.app.Activity;

/**
 * Common superclass of the app's ad screens.
 */
public class BaseActivity extends Activity {
}
