/*
 * Keeps app settings in memory for one Activity: the photo directory, silent mode, an expiry date
 * and the date it was last checked. It moves some of them to and from a named SharedPreferences
 * store. load() reads the directory and silent mode, using FileUtil's default directory and false
 * when a key is missing. save() writes them back and, only when an expiry date is set, stores that
 * date's MM/dd/yyyy text after passing it to Encryptonator.encrypto together with the device ID.
 * Dates are formatted and parsed with the same MM/dd/yyyy pattern in both directions.
 */
package com.gallaza.facedownloader.app.options;

import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.gallaza.facedownloader.app.encryption.Encryptonator;
import com.gallaza.facedownloader.app.file.FileUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Options {
	
	private Date expireDate = null;
	private Date expireDateChecked = null;
	private String photoDirectory = null;
	private boolean silentMode = false;
	
	private Activity parent = null;
	
	/**
	 * The activity supplies both the preferences store and the content resolver used for the
	 * device ID, so it must still be valid whenever load, save or getDeviceID runs.
	 */
	public Options(Activity act) {
		parent = act;
	}

	/**
	 * @return the expireDate
	 */
	public Date getExpireDate() {
		return expireDate;
	}
	
	public String getExpireDateString() {
		// Returns null instead of formatting when no date is set; otherwise gives a zero-padded
		// two-digit month and day plus a four-digit year.
		return expireDate == null ? null :
			(new SimpleDateFormat("MM/dd/yyyy")).format(expireDate);
	}

	/**
	 * @param expireDate the expireDate to set
	 */
	private void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * @return the expireDateChecked
	 */
	public Date getExpireDateChecked() {
		return expireDateChecked;
	}
	
	public String getExpireDateCheckedString() {
		return expireDateChecked == null ? null :
			(new SimpleDateFormat("MM/dd/yyyy")).format(expireDateChecked);
	}

	/**
	 * @param expireDateChecked the expireDateChecked to set
	 */
	public void setExpireDateChecked(Date expireDateChecked) {
		this.expireDateChecked = expireDateChecked;
	}
	
	/**
	 * Text that cannot be parsed clears the checked date instead of throwing; only ParseException
	 * is caught, so checkedDate must not be null.
	 */
	public void setExpireDateCheckedString(String checkedDate) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		try {
			this.expireDateChecked = format.parse(checkedDate);
		} catch (ParseException e) {
			this.expireDateChecked = null;
		}
	}

	/**
	 * @return the photoDirectory
	 */
	public String getPhotoDirectory() {
		return photoDirectory;
	}

	/**
	 * @param photoDirectory the photoDirectory to set
	 */
	public void setPhotoDirectory(String photoDirectory) {
		this.photoDirectory = photoDirectory;
	}

	/**
	 * @return the silentMode
	 */
	public boolean isSilentMode() {
		return silentMode;
	}

	/**
	 * @param silentMode the silentMode to set
	 */
	public void setSilentMode(boolean silentMode) {
		this.silentMode = silentMode;
	}
	
	public String getDeviceID() {		
		// Reads the platform's ANDROID_ID value for this device through the parent's content
		// resolver.
		String androidId = Settings.Secure.getString(parent.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
	
	public void load() {
		//restore preferences
		SharedPreferences settings = parent.getSharedPreferences("com.gallaza.facedownloaderfree.PREFERENCES", 0);				
		photoDirectory = settings.getString("PHOTO_DIR", FileUtil.getFileDirectory());
		silentMode = settings.getBoolean("SILENT_MODE", false);
		settings.getString("EXPIRE_DATE","");
	}
	
	public void save() {
		//save preferences
	    SharedPreferences settings = parent.getSharedPreferences("com.gallaza.facedownloaderfree.PREFERENCES", 0);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("SILENT_MODE", silentMode);
	    editor.putString("PHOTO_DIR", photoDirectory);
	    // When no expiry date is held, any EXPIRE_DATE already stored is left as it is rather than
	    // removed.
	    if (expireDate != null) {
	    	editor.putString("EXPIRE_DATE", 
	    			Encryptonator.encrypto(getDeviceID(), getExpireDateString()));
	    }
	    // commit() writes synchronously and returns whether it succeeded; that result is not
	    // checked here.
	    editor.commit();
	}

	public void checkSecurity() {
	}
}
