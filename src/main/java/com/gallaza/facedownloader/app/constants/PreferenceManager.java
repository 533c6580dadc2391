/*
 * Wraps one preferences file that holds the photo folder, the silent and preview flags and two
 * dates. Every write commits at once, so a later reader, including a new instance, sees it. Dates
 * are kept as epoch milliseconds and come back null when they were never saved, which isExpired
 * treats as not expired.
 */
package com.gallaza.facedownloader.app.constants;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class PreferenceManager {
	
	private SharedPreferences settings = null;
	
	public PreferenceManager(Context context) {
		settings = context.getSharedPreferences("com.gallaza.facedownloaderfree.PREFERENCES", 0);
	}
	
	public String getImageDirectory() {
		// An unset folder reads as the empty string, not null.
		return settings.getString("PHOTO_DIR", "");
	}
	
	public void setImageDirectory(String dir) {
		settings.edit().putString("PHOTO_DIR", dir).commit();
	}
	
	public boolean getSilentMode() {
		return settings.getBoolean("SILENT_MODE", false);
	}
	
	public boolean getPreviewMode() {
		return settings.getBoolean("PREVIEW_PREF", false);
	}
	
	public void setPreviewMode(boolean preview) {
		settings.edit().putBoolean("PREVIEW_PREF", preview).commit();
	}
	
	// set the value only when the key has none yet
	public void setDefaultBoolean(String key, boolean value) {
		// Lets a start-up default be applied on every launch without overwriting a choice the user
		// already saved.
		if (!settings.contains(key)) settings.edit().putBoolean(key, value).commit();
	}
	
	public Date getExpirationDate() {
		return getDate("EXPIRATION_DATE");
	}
	
	public void saveExpirationDate(Date date) {
		settings.edit().putLong("EXPIRATION_DATE", date.getTime()).commit();
	}
	
	public Date getLastCheckedDate() {
		return getDate("LAST_CHECKED_DATE");
	}
	
	public void saveLastCheckedDate(Date date) {
		settings.edit().putLong("LAST_CHECKED_DATE", date.getTime()).commit();
	}
	
	public boolean isExpired() {
		Date expire = getExpirationDate();
		// True only once the current time is strictly after the saved moment; with no saved date
		// the trial never counts as expired.
		return expire != null && new Date().after(expire);
	}
	
	private Date getDate(String key) {
		// contains is checked first because getLong's default of 0 would otherwise read as a real
		// date at the start of the epoch.
		return settings.contains(key) ? new Date(settings.getLong(key, 0)) : null;
	}
}
