package com.ixvario.activity;

import android.app.Activity;

/**
 * Base of most screens; adds nothing to Activity.
 */
public class BaseActivity2 extends Activity {
}
