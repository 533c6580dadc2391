/*
 * Hosts two tabs, settings and gallery, and receives images shared to the app. onCreate makes sure
 * an image directory is set and exists, then builds the tabs. SettingsActivity registers itself
 * through setSettingsAct, and onStart relies on that reference to clear previews, show a preview
 * and set status text. On start, a shared stream is copied into the directory under the first
 * unused numbered name unless the trial has expired. The intent's extras are then emptied so the
 * same share is not saved twice. The options menu opens the help page or a share chooser.
 */
package com.gallaza.facedownloaderfree;

import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.Toast;

import com.gallaza.facedownloader.app.constants.Constants;
import com.gallaza.facedownloader.app.constants.PreferenceManager;
import com.gallaza.facedownloader.app.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class MainActivity extends TabActivity {
	
    private SettingsActivity settingsAct;
    
    /**
     * Deletes the GOOD_UNTIL and FIRST_USAGE_DATE keys from the same private preferences store
     * that Options and the settings code use.
     */
    private void forceLicenseCheck() {
    	SharedPreferences settings = getSharedPreferences("com.gallaza.facedownloaderfree.PREFERENCES", 0);
    	SharedPreferences.Editor editor = settings.edit();
        editor.remove("GOOD_UNTIL");
        editor.remove("FIRST_USAGE_DATE");
        editor.commit();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //make sure dl dir exists
        PreferenceManager pref = new PreferenceManager(this);
        
        //make sure dir is set
        if ("".equals(pref.getImageDirectory())) pref.setImageDirectory(FileUtil.getFileDirectory());

        //make sure dir exists
        try {
			// A failure to create the directory is only logged; the tabs are still built
			// afterwards.
			FileUtil.createDirIfNecessary(pref.getImageDirectory());
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        //setup tabs
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab
        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, SettingsActivity.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("settings").setIndicator("Settings",
                          res.getDrawable(android.R.drawable.ic_menu_preferences))
                      .setContent(intent);
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, GalleryActivity.class);
        spec = tabHost.newTabSpec("gallery").setIndicator("Gallery",
                          res.getDrawable(android.R.drawable.ic_menu_gallery))
                      .setContent(intent);
        tabHost.addTab(spec);

        // Tab 0 is the settings tab because it was added first, so it is the one shown on launch.
        tabHost.setCurrentTab(0);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	PreferenceManager pref = new PreferenceManager(this);
    	
    	//remove any preview file/image
    	settingsAct.clearPreview();
    	
    	// Get activity intent, it contains the sent data.
	    Intent intent = getIntent();
	    // Extras are null when the activity starts without attached data; that case, like an
	    // expired trial, falls through to the usage hint.
	    Bundle extras = intent.getExtras();	    
	    
	    // Save any image files that are received
	    // as the first step
	    if (extras != null &&
	    	extras.containsKey(Intent.EXTRA_STREAM) &&
	    	pref.isExpired() == false) {
	    	// Any failure in this block is swallowed by the empty catch below, so nothing is saved
	    	// and no message is shown. Such failures include a URI that cannot be opened, null
	    	// data from getBytesFromFile, or a write error.
	    	try {
	    		Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
	    		ContentResolver cr = getContentResolver();
	    	    InputStream is = cr.openInputStream(uri);
	    	    // The whole stream is read into memory, and getBytesFromFile closes it.
	    	    byte[] imgData = getBytesFromFile(is);	    
	    	    // Copies the bytes one at a time into a buffer sized to the data, which is the
	    	    // form FileUtil.saveBinaryFile accepts.
	    	    ByteArrayBuffer baf = new ByteArrayBuffer(imgData.length);
	    	    for (int i=0; i<imgData.length; i++) {
	    	    	baf.append(imgData[i]);
	    	    }
	    		// Names are the directory, a number and the extension from the intent's MIME type,
	    		// joined with no separator added. For example, if files 1 and 2 with that
	    		// extension already exist, the loop stops at 3 and saves file 3.
	    		int count = 1;
	    		String fileExt = Constants.getFileExt(intent.getType());
	    		// find the first free numbered file name
	    		while (FileUtil.fileExists(pref.getImageDirectory() + count + fileExt)) {
	    			++count;
	    		}
	    		FileUtil.saveBinaryFile(pref.getImageDirectory() + count + fileExt, baf);
	    		
	    		//are we in silent mode???
		    	if (pref.getSilentMode()) {
		    		// In silent mode the activity closes right after saving, so no preview or
		    		// status is shown.
		    		finish();
		    	}
		    	else {
		    		// The name passed is relative to the image directory; previewImage puts the
		    		// directory in front of it again.
		    		if (pref.getPreviewMode()) settingsAct.previewImage(count + fileExt);
		    	}
	    	}
	    	catch (Exception e) {
	    	}
	    }
	    else {    		
	    	// Shown on every start without a shared stream, and also when a share arrives after
	    	// the trial has expired.
	    	settingsAct.setStatusMessage("Share photos with Facebook Downloader in order to download them. Press your phone's menu button for more instructions.");
	    }
	    
	    //make sure the URI doesn't get called again if the back button is pressed
	    try {
	    	// Replacing the extras with an empty bundle means a later onStart with this same
	    	// intent finds no EXTRA_STREAM and does not save the image again; any failure is
	    	// ignored.
	    	intent.replaceExtras(new Bundle());
	    }
	    catch (Exception e) {
	    	//do nothing
	    }
    }
    
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mainmenu, menu);
        // Icons are assigned by position, so items 0 and 1 of the mainmenu resource must stay help
        // and share, in that order.
        menu.getItem(0).setIcon(android.R.drawable.ic_menu_help);
        menu.getItem(1).setIcon(android.R.drawable.ic_menu_share);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle item selection
        switch (item.getItemId()) {
        case R.id.help_menu:
        	Uri uri = Uri.parse("http://vendor.example/faceloader/help/");
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);
            return true;
        case R.id.shareapp_menu:
        	Intent sendIntent = new Intent();
        	sendIntent.setAction(Intent.ACTION_SEND);
        	sendIntent.setType("text/plain");
        	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Facebook Downloader for Android");
        	sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out Facebook Downloader for Android, I use it. http://tinyurl.com/facedownloaderfree");
        	
        	try {
            	// The chooser lets the user pick a target app; if none can take plain text, a
            	// short toast is shown instead.
            	startActivity(Intent.createChooser(sendIntent, "Share Facebook Downloader"));
        	}
        	catch (ActivityNotFoundException e) {
        		Toast.makeText(this, "No applications configured to share this type of file.", Toast.LENGTH_SHORT).show();
        	}

        	return true;
        default: break;
        }

        // Unrecognised items are also reported as handled, since true is returned for every id.
        return true;
    }
    
    /**
     * Reads the stream to its end in 16 KB chunks and returns all the bytes. It returns null on a
     * read error and always closes the stream in the finally block.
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
		finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public SettingsActivity getSettingsAct() {
		return settingsAct;
	}

	public void setSettingsAct(SettingsActivity settingsAct) {
		this.settingsAct = settingsAct;
	}
	
	/**
	 * Deletes the image currently previewed in the settings tab, then clears the preview. A file
	 * that no longer exists is skipped, and any exception, including a settingsAct that was never
	 * set, is ignored.
	 */
	protected void deleteLastImage() {
		//do we have a preview file?
		//if yes,
		try {
			if (settingsAct.getPreviewFilename() != null) {
				PreferenceManager pref = new PreferenceManager(this);
				String filePath = pref.getImageDirectory() + settingsAct.getPreviewFilename();
				
				//does the image file exist?
				if (FileUtil.fileExists(filePath)) {
					//then delete it
					FileUtil.deleteFile(filePath);
				}
				
				//then clear the preview
				settingsAct.clearPreview();
			}
		}
		catch (Exception e) { }
	}
}
