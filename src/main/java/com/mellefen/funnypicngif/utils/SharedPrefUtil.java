/*
 * Wraps one private SharedPreferences file to store and read int and long values by key. A missing
 * key reads as 0, so only isContains can tell an absent key from a stored zero.
 */
package com.mellefen.funnypicngif.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class SharedPrefUtil extends AppCompatActivity {
	public static final String MyPREFERENCES = "funnyFbWpPref";
	private SharedPreferences prefs;

	/**
	 * Built directly from a given context; only the prefs field is used, not the activity
	 * lifecycle.
	 */
	public SharedPrefUtil(Context context) {
		prefs = context.getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		}

	public void setValue(String key, int value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(key, value);
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// following getValue already sees the new value.
		edit.apply();
	}
	public void setValue(String key, long value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(key, value);
		edit.apply();
	}

	public long getValueLong(String key) {
		return prefs.contains(key) ? prefs.getLong(key, 0) : 0;
	}
	public boolean isContains(String key) {
		return prefs.contains(key);
	}

	public int getValue(String key) {
		return prefs.contains(key) ? prefs.getInt(key, 0) : 0;
	}
}
