/*
 * Shared base for the app's Robolectric tests: each test starts with external storage mounted.
 * Static helpers build launcher and share intents, start the main activity through its full setup
 * lifecycle, make PNG bytes, read the saved photo folder, and step through dialogs and started
 * intents. The share helper registers its bytes with the shadow content resolver under a fresh
 * URI, which the activity then reads when it handles ACTION_SEND.
 */
package com.gallaza.facedownloaderfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaza.facedownloader.app.constants.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Starts the app as the host does, with external storage mounted as on a phone. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Only grows, so every share in a run gets its own content URI and no registered stream is
	 * replaced.
	 */
	private static int shares = 0;

	@Before
	public void mountStorage() {
		// Runs before each test, so code that checks the storage state finds it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ActivityController<MainActivity> start(Intent intent) {
		// setup drives create, start, post-create, resume and visible, so the tabs and views exist
		// when a test reads them.
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** What another app sends: ACTION_SEND of the type, with content the resolver serves. */
	static Intent share(String type, byte[] data) {
		// The first call in a run uses number 1, the second number 2, and so on.
		Uri uri = Uri.parse("content://sharer/picture/" + (++shares));
		shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
		return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
	}

	static byte[] picture(int width, int height) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank ARGB_8888 bitmap; only its size matters, which bitmapWidth reads back after the
		// app decodes it.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	static String folder() {
		// The folder as the app saved it, including its trailing separator, so tests append file
		// names directly.
		return new PreferenceManager(app()).getImageDirectory();
	}

	static String text(SettingsActivity settings, int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	static int bitmapWidth(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	/** A tap on a dialog's button; the dialog hands it on through the main looper. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Without idling, the button's listener would not yet have run when the test checks its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		// Pops the oldest intent the app started, so each call sees the next one.
		return shadowOf(app()).getNextStartedActivity();
	}
}
