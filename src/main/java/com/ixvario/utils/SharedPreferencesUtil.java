package com.ixvario.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes one SharedPreferences file.
 */
public class SharedPreferencesUtil {
	private SharedPreferences preferences;

	private SharedPreferencesUtil(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static SharedPreferencesUtil GetSharePreFerences(Context context, String name) {
		return new SharedPreferencesUtil(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String GetString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void PutString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int GetInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public void PutInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * A copy, which the caller may change and put back (the set SharedPreferences hands out must
	 * not be changed).
	 */
	public Set<String> GetSet(String key, Set<String> defValue) {
		Set<String> set = preferences.getStringSet(key, null);
		return set != null ? new HashSet<String>(set) : defValue;
	}

	// stores a copy, so later changes to the caller's set are not stored
	public void PutSet(String key, Set<String> value) {
		preferences.edit().putStringSet(key, new HashSet<String>(value)).commit();
	}
}
