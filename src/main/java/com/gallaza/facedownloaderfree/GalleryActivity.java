/*
 * Shows the images in the configured image directory in a portrait-locked horizontal slider. Every
 * onStart builds a new adapter from a fresh PreferenceManager and a new FileUtil listing, so files
 * saved while the tab was hidden appear when it comes back.
 */
package com.gallaza.facedownloaderfree;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Gallery;

import com.gallaza.facedownloader.app.adapter.GalleryAdapter;
import com.gallaza.facedownloader.app.constants.PreferenceManager;
import com.gallaza.facedownloader.app.file.FileUtil;

public class GalleryActivity extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.galleryslide);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
    }
	
	@Override
	protected void onStart() {
		super.onStart();
    	//display current list of files
    	populateGallery();		
	}
	
	protected void populateGallery() {
		// The same directory string is used twice: once as the source of the file listing and once
		// handed to the adapter itself.
		PreferenceManager pref = new PreferenceManager(this);
        GalleryAdapter ga = new GalleryAdapter(getApplicationContext(),
        		FileUtil.listImageFiles(pref.getImageDirectory()), pref.getImageDirectory());
        Gallery gview = (Gallery) findViewById(R.id.galleryslider);
        gview.setSpacing(5);
        gview.setAdapter(ga);
	}
}
