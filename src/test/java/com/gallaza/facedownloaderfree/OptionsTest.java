/*
 * Round-trips the options object through preferences and checks that silent mode changes how a
 * share is handled.
 */
package com.gallaza.facedownloaderfree;

import static org.junit.Assert.*;

import com.gallaza.facedownloader.app.constants.PreferenceManager;
import com.gallaza.facedownloader.app.file.FileUtil;
import com.gallaza.facedownloader.app.options.Options;

import java.io.File;

import org.junit.Test;

public class OptionsTest extends AppTest {

	@Test
	public void optionsSaveAndLoadFolderAndSilentMode() {
		MainActivity main = start(launcher()).get();
		Options options = new Options(main);
		options.load();
		// A fresh install loads the app's default folder with silent mode off.
		assertEquals(FileUtil.getFileDirectory(), options.getPhotoDirectory());
		assertFalse(options.isSilentMode());

		String dir = FileUtil.getHomeDirectory() + "/Other Pics/";
		options.setPhotoDirectory(dir);
		options.setSilentMode(true);
		options.save();
		// A second instance reads only what save committed, which proves the values went to
		// storage and not just into the first object.
		Options loaded = new Options(main);
		loaded.load();
		assertEquals(dir, loaded.getPhotoDirectory());
		assertTrue(loaded.isSilentMode());
		assertEquals(dir, new PreferenceManager(main).getImageDirectory());

		// in silent mode a share is saved in that folder and the app closes at once
		MainActivity silent = start(share("image/png", picture(7, 5))).get();
		// The new folder starts empty, so the first share takes number 1.
		assertTrue(new File(dir + "1.png").exists());
		assertTrue(silent.isFinishing());
	}
}
