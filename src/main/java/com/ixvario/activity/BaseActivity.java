package com.ixvario.activity;

import android.app.Activity;

/**
 * Base of FastOrderActivity; adds nothing to Activity.
 */
public class BaseActivity extends Activity {
}
