/*
 * Builds the settings tab. It shows the image directory, silent and preview check boxes, the trial
 * expiry date, a status line and an image preview, and wires the paid-version prompts. onCreate
 * seeds defaults, including an expiry five days ahead when none is stored, and hands this instance
 * to the parent MainActivity so it can drive previews and status text. Each onStart refreshes the
 * expiry from a registration page at most once a day, shows the date, and opens the expired dialog
 * when PreferenceManager reports the trial is over. Only the preview box writes a preference; the
 * directory field and the silent box just open the unavailable-feature dialog.
 */
package com.gallaza.facedownloaderfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.facedownloader.app.constants.PreferenceManager;
import com.gallaza.facedownloader.app.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SettingsActivity extends Activity {
		
	    /**
	     * These ids are passed to showDialog and matched in onCreateDialog, so the two values only
	     * need to differ.
	     */
	    private static final int EXPIRED_DIALOG = 20;
	    private static final int FEATURE_NOT_AVAILABLE_DIALOG = 30;
	    
		/**
		 * View references are looked up once in onCreate and reused by later callbacks and by
		 * MainActivity.
		 */
		private EditText outputDir = null;
	    private CheckBox silentCheckbox = null;
	    private CheckBox previewCheckbox = null;
	    private TextView statusMessage = null;
	    private ImageView previewImage = null;
	    /**
	     * Name of the shown image, relative to the image directory, or null when nothing is
	     * previewed. MainActivity reads it to delete that image.
	     */
	    private String previewFilename = null;
	    private TextView expireDateText = null;
	    private Button unlockButton = null;
	    
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.settingstab);
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	        
	        PreferenceManager pref = new PreferenceManager(this);
	        if ("".equals(pref.getImageDirectory())) pref.setImageDirectory(FileUtil.getFileDirectory());
	        
	        pref.setDefaultBoolean("PREVIEW_PREF", true);
	        
	        if (pref.getExpirationDate() == null) {
	        	// On a first run with no stored expiry, the trial ends five days from now: 5 days
	        	// is 432,000,000 ms added to the current time.
	        	pref.saveExpirationDate(new Date(new Date().getTime() + TimeUnit.MILLISECONDS.convert(5, TimeUnit.DAYS)));
	        }
	        
	        outputDir = (EditText) findViewById(R.id.photo_directory);
	        outputDir.setText(pref.getImageDirectory());
	        
	        // The directory cannot be changed here; a click only opens the unavailable-feature
	        // dialog.
	        outputDir.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			showDialog(FEATURE_NOT_AVAILABLE_DIALOG); //show the feature not available, only for full version dialogue
	    		}
	    	});
	        
	        silentCheckbox = (CheckBox) findViewById(R.id.silentCheckBox);
	        previewCheckbox = (CheckBox) findViewById(R.id.previewCheckBox);
	        
	        silentCheckbox.setChecked(pref.getSilentMode());
	        previewCheckbox.setChecked(pref.getPreviewMode());
	        
	        silentCheckbox.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			// Unchecks the box the click just ticked, so silent mode is never switched on
	    			// from this screen and its stored value stays the same.
	    			silentCheckbox.setChecked(false);
	    			showDialog(FEATURE_NOT_AVAILABLE_DIALOG); //show the feature not available, only for full version dialogue
	    		}
	    	});
	        
	        previewCheckbox.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			// Writes the box's new checked state straight to the preference on every
	    			// click.
	    			savePreviewState();
	    		}
	    	});
	        
	        // statusMessage is bound before this instance is handed to the parent below, because
	        // MainActivity calls setStatusMessage and clearPreview through it. The cast assumes
	        // the parent is a MainActivity.
	        statusMessage = (TextView) findViewById(R.id.status_message);
	        
	        //let them access the settings tab
	        ((MainActivity) getParent()).setSettingsAct(this);
	        
	        previewImage = (ImageView) findViewById(R.id.preview_image);
	        
	        expireDateText = (TextView) findViewById(R.id.expireDateText);
	        
	        unlockButton = (Button) findViewById(R.id.buyButton);
	        // Opens the paid app's store listing through the market: URI scheme.
	        unlockButton.setOnClickListener(new OnClickListener() {
	    		public void onClick(View v) {
	    			Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
	            	Uri.parse("market://details?id=com.gallaza.facedownloader"));
	    			startActivity(marketIntent);
	    		}
	    	});
	    }
	    
	    @Override
	    protected void onStart() {
	    	super.onStart();
	    	PreferenceManager pref = new PreferenceManager(this);
	    	outputDir.setText(pref.getImageDirectory());
	    	
	    	// Runs before the date is read, so a date just fetched from the server is the one
	    	// displayed.
	    	checkTrialValid();
	    	
	    	Date expire = pref.getExpirationDate();
	    	final SimpleDateFormat format = new SimpleDateFormat("MM / dd / yyyy");
	    	// onCreate stores a date when none exists, so a date is available to format here.
	    	expireDateText.setText(format.format(expire));    	
	    	
	    	if (pref.isExpired()) {
	    		//then show the expired dialog
	    		showDialog(EXPIRED_DIALOG);
	    	}
	    }
	    
	    /**
	     * Refreshes the stored expiry date from the registration page when no check has been
	     * recorded or the last one is 24 or more hours old. Failures leave every stored value
	     * unchanged; these include the "-1" from callRegistrationPage, any other leading
	     * character, and a date that cannot be parsed.
	     */
	    public void checkTrialValid() {
	    	PreferenceManager pref = new PreferenceManager(this);
	    	
	    	// Subtracting one day (86,400,000 ms) from now and comparing with the last check means
	    	// a check made exactly 24 hours ago counts as due.
	    	Date lastChecked = pref.getLastCheckedDate();
	    	//if we never checked OR if its been 24 hours since we checked
	    	if (lastChecked == null || new Date().getTime() - TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS) >= lastChecked.getTime()) {	    		
	    		//then check:
	    		String response = callRegistrationPage();
	    		// A reply whose first character is 1 or 0 carries a yyyy-MM-dd HH:mm:ss date from
	    		// its third character on; substring(2) skips the flag and the one character after
	    		// it.
	    		if (response.startsWith("1") || response.startsWith("0")) {
	    			String ds = response.substring(2);
	    			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    			try {
						Date d = format.parse(ds);
						// The check time is saved only when the date changed. An unchanged reply
						// therefore leaves the last-checked date as it was, and the next start
						// asks the server again.
						if (!d.equals(pref.getExpirationDate())) {
							pref.saveExpirationDate(d);
							pref.saveLastCheckedDate(new Date());
						}
					} catch (Exception e) { }
	    		}	    		    		
	    	}
	    }
	    
	    /**
	     * Requests the registration URL with this device's ANDROID_ID as the device parameter and
	     * returns the whole body, decoded with the platform default charset. A non-200 status or
	     * any exception gives "-1".
	     */
	    protected String callRegistrationPage() {
	    	String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
	    	
	    	HttpURLConnection urlConnection = null;
	        try {
	          URL url = new URL("http://vendor.example/faceloader/facer.php?device=" + deviceId);
	          urlConnection = (HttpURLConnection) url.openConnection();
	          int responseCode = urlConnection.getResponseCode();
	          if (responseCode != HttpURLConnection.HTTP_OK) {
	            throw new Exception(
	                String.format("Received the response code %d from the URL %s",
	                    responseCode, url));
	          }          
	          
	          InputStream is = urlConnection.getInputStream();
	          ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	          byte[] bytes = new byte[1024];
	          
	          // Read bytes to the Buffer until there is nothing more to read(-1).
	          int bytesRead;
	          // Reads 1 KB at a time until read returns -1 at the end of the stream.
	          while ((bytesRead = is.read(bytes)) != -1) {
	            baos.write(bytes, 0, bytesRead);
	          }
	          
	          byte[] bytesReceived = baos.toByteArray();          
	          baos.close();
	          is.close();
	          
	          return new String(bytesReceived);
	        } catch (Exception e) {
	          return "-1";
	        } finally {
	          urlConnection.disconnect();
	        }
	    }
	    
	    @Override
	    protected void onPause() {
	    	super.onPause();
	    	
	    	//remove any preview file/image
	        clearPreview();
	    }
	    	    	    	    	    	    
	    public void previewImage(String filename) {
	    	PreferenceManager pref = new PreferenceManager(this);
	    	String fullPath = pref.getImageDirectory() + filename;	    		    	
	    	
	    	// Files under 256,000 bytes are decoded and shown. Larger ones only get a text notice,
	    	// and previewFilename is not set, so deleteLastImage has no name to act on for them.
	    	if (FileUtil.getFileSize(fullPath) < 256000) {
		    	statusMessage.setText("Picture Saved: " + filename);
		    	previewImage.setVisibility(ImageView.VISIBLE);
		    	previewImage.setImageBitmap(FileUtil.getImage(fullPath));
	    		previewFilename = filename;		    		
	    	}
	    	else {
	    		statusMessage.setText("Picture Saved: " + filename + "\n" + 
    			"Picture too large to be previewed.");
	    	}
	    }
	    
	    /**
	     * Called from onPause and from MainActivity.onStart; it also blanks the status line, so a
	     * message set earlier does not survive.
	     */
	    public void clearPreview() {
	    	//remove any preview file/image
	    	statusMessage.setText("");
	    	previewImage.setImageResource(android.R.color.transparent);
	    	previewImage.setVisibility(ImageView.INVISIBLE);	    	
    		previewFilename = null;
	    }
	    
	    protected void savePreviewState() {
	    	PreferenceManager pref = new PreferenceManager(this);
	    	pref.setPreviewMode(previewCheckbox.isChecked());
	    }

	    public void setStatusMessage(String message) {
	    	statusMessage.setText(message);
	    }
	    
	    public String getPreviewFilename() { return previewFilename; } 
	    
	    /**
	     * Uses the same chunked read as MainActivity.getBytesFromFile, but this version leaves
	     * closing the stream to the caller.
	     */
	    public static byte[] getBytesFromFile(InputStream is) {
			try {		
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();

				int nRead;
				byte[] data = new byte[16384];

				while ((nRead = is.read(data, 0, data.length)) != -1) {
				  buffer.write(data, 0, nRead);
				}

				buffer.flush();

				return buffer.toByteArray();
			}
			catch (IOException e) {
				return null;
			}		
		}	    
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	    	// The activity caches each dialog by id until removeDialog is called; the buy buttons
	    	// remove theirs so the next showDialog builds a new one.
	    	if (id == EXPIRED_DIALOG) {
	    		return 
	    			new AlertDialog.Builder(this)
	    			.setTitle(R.string.unlicensed_dialog_title)
	    			.setMessage(R.string.unlicensed_dialog_body)
	    			.setPositiveButton(R.string.buy_button_label, new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int whichButton) {
	    	            	// Tries the market: URI first and falls back to the web store page if
	    	            	// that fails. In either case the dialog is removed and this activity
	    	            	// finishes.
	    	            	try {
	    	            		Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
	    	    	            Uri.parse("market://details?id=com.gallaza.facedownloader"));
	    	    	        	startActivity(marketIntent);
	    	            	}
	    	            	catch (Exception e) {
	    	  	        	  Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
	    		    	      Uri.parse("https://play.google.com/store/apps/details?id=com.gallaza.facedownloader"));
	    		    	      startActivity(marketIntent);
	    		            }
	    	            	finally {
	    	            		removeDialog(EXPIRED_DIALOG);
	    	            		finish();
	    	            	}
	    	            }
	    	        })
	    	        .setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int whichButton) {    	            	
	    	            	// Quit only finishes this activity.
	    	            	finish();
	    	            }
	    	        })    	        
	    	        .create();

	    	    }  
	    	else if (id == FEATURE_NOT_AVAILABLE_DIALOG) {
	    		return 
	    			new AlertDialog.Builder(this)
	    			.setTitle(R.string.no_feature_dialog_title)
	    			.setMessage(R.string.no_feature_dialog_body)
	    			.setPositiveButton(R.string.buy_button_label, new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int whichButton) {
	    	            	// Same store fallback as the expired dialog, and buying here also
	    	            	// finishes the activity.
	    	            	try {
	    	            		Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
	    	    	            Uri.parse("market://details?id=com.gallaza.facedownloader"));
	    	    	        	startActivity(marketIntent);
	    	            	}
	    	            	catch (Exception e) {
	    	  	        	  Intent marketIntent = new Intent(Intent.ACTION_VIEW, 
	    		    	      Uri.parse("https://play.google.com/store/apps/details?id=com.gallaza.facedownloader"));
	    		    	      startActivity(marketIntent);
	    		            }
	    	            	finally {
	    	            		removeDialog(FEATURE_NOT_AVAILABLE_DIALOG);
	    	            		finish();
	    	            	}
	    	            }
	    	        })
	    	        .setNegativeButton(R.string.not_yet_button, new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int whichButton) {    	            	
	    	            	// "Not yet" only drops the dialog and leaves the settings tab open.
	    	            	removeDialog(FEATURE_NOT_AVAILABLE_DIALOG);
	    	            }
	    	        })    	        
	    	        .create();

	    	    }  
	    	
	    	// Any other id produces no dialog.
	    	return null;
	    }	    	
}
