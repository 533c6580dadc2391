/*
 * Drives the settings tab through clicks, shares and dialogs. The preview choice persists across
 * starts. Locked features and an expired trial raise dialogs whose buttons either dismiss them,
 * open the store page or finish the main activity. Leaving the tab clears the last preview, and a
 * resume does not save the share again. Dialogs are found as the latest one Robolectric recorded
 * and are clicked through AppTest.click, so their listeners run.
 */
package com.gallaza.facedownloaderfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.gallaza.facedownloader.app.constants.PreferenceManager;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTabTest extends AppTest {
	/**
	 * Store page for the paid app; both the buy button and a locked feature's positive button must
	 * open exactly this.
	 */
	private static final String STORE = "market://details?id=com.gallaza.facedownloader";

	@Test
	public void previewTapIsSavedAndTheNextShareFollowsIt() {
		CheckBox preview = start(launcher()).get().getSettingsAct().findViewById(R.id.previewCheckBox);
		// The box starts checked, so one tap turns preview off and saves that choice.
		preview.performClick();
		assertFalse(preview.isChecked());

		// A share start still saves the file, but with preview off it shows no status text and no
		// image.
		SettingsActivity settings = start(share("image/png", picture(7, 5))).get().getSettingsAct();
		assertTrue(new File(folder() + "1.png").exists());
		// the default of the next start does not overwrite the saved choice
		assertFalse(((CheckBox) settings.findViewById(R.id.previewCheckBox)).isChecked());
		assertEquals("", text(settings, R.id.status_message));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.preview_image).getVisibility());
	}

	@Test
	public void lockedFeaturesOpenTheFeatureNotAvailableDialog() {
		MainActivity main = start(launcher()).get();
		SettingsActivity settings = main.getSettingsAct();
		CheckBox silent = settings.findViewById(R.id.silentCheckBox);

		// The tap is undone and the dialog is shown instead, so the locked setting never changes.
		silent.performClick();
		assertFalse(silent.isChecked());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Feature not available", shadowOf(dialog).getTitle().toString());
		// Declining only closes the dialog, and the app stays open.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		settings.findViewById(R.id.photo_directory).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Accepting opens the store page and finishes the main activity through its tab child.
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(STORE, nextStarted().getDataString());
		assertTrue(main.isFinishing());
	}

	@Test
	public void expiredTrialOpensUnlicensedDialogAndSavesNothing() {
		// An expiration one second in the past makes isExpired true at start, so the share is
		// refused before any file is written.
		new PreferenceManager(app()).saveExpirationDate(new Date(System.currentTimeMillis() - 1000));
		MainActivity main = start(share("image/png", picture(7, 5))).get();

		assertFalse(new File(folder() + "1.png").exists());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Trial expired", shadowOf(dialog).getTitle().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void buyButtonOpensTheStorePage() {
		start(launcher()).get().getSettingsAct().findViewById(R.id.buyButton).performClick();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(STORE, store.getDataString());
	}

	@Test
	public void leavingTheTabClearsThePreviewAndComingBackSavesNoCopy() {
		ActivityController<MainActivity> controller = start(share("image/png", picture(7, 5)));
		SettingsActivity settings = controller.get().getSettingsAct();
		assertEquals("Picture Saved: 1.png", text(settings, R.id.status_message));

		// Moving to the gallery tab resets the settings tab's status, image and remembered file
		// name.
		controller.get().getTabHost().setCurrentTab(1);
		assertEquals("", text(settings, R.id.status_message));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.preview_image).getVisibility());
		assertNull(settings.getPreviewFilename());

		// coming back to the app does not save the shared picture a second time
		controller.pause().stop().restart().resume();
		assertFalse(new File(folder() + "2.png").exists());
	}
}
