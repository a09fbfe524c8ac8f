/*
 * Receives the JPush alias and tag registration result and writes the code, alias and tags to the
 * info log without acting on them.
 */
package com.ixvario.utils;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Result of JPush setAlias/setAliasAndTags: only logged.
 */
public class SimpleTagAliasCallback implements TagAliasCallback {
	private static final String TAG = "SimpleTagAliasCallback";

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		Log.i(TAG, "code=" + code + ", alias=" + alias + ", tags=" + tags);
	}
}
