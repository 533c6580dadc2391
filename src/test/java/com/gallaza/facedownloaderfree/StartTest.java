/*
 * Checks a plain launch and the options menu. A launch opens two tabs on settings, showing the
 * created photo folder, the default check boxes, a share hint and a trial end date five days out
 * in MM / dd / yyyy form. The menu test follows the intents started for help and sharing, and the
 * toast shown when no activity can take the share.
 */
package com.gallaza.facedownloaderfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.TabHost;

import com.gallaza.facedownloader.app.constants.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensSettingsTabWithFolderTrialAndShareHint() {
		// The expiry is set during start, so it can only be checked against a window: five days
		// after the times just before and just after the launch.
		long fiveDays = TimeUnit.DAYS.toMillis(5), before = System.currentTimeMillis();
		MainActivity main = start(launcher()).get();
		long after = System.currentTimeMillis();

		TabHost tabs = main.getTabHost();
		assertEquals(2, tabs.getTabWidget().getTabCount());
		assertEquals("settings", tabs.getCurrentTabTag());
		SettingsActivity settings = main.getSettingsAct();
		// Holds only because the Activity shadow returns the real parent that the framework set.
		assertSame(main, settings.getParent());

		String folder = text(settings, R.id.photo_directory);
		assertTrue(folder, folder.endsWith("/Face Pics/"));
		assertEquals(folder(), folder);
		assertTrue(new File(folder).isDirectory());
		// Preview defaults on and silent mode defaults off on a first launch.
		assertTrue(((CheckBox) settings.findViewById(R.id.previewCheckBox)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.silentCheckBox)).isChecked());
		assertTrue(text(settings, R.id.status_message).startsWith("Share photos with"));

		// the trial ends five days ahead, and the refused registration check leaves it
		Date end = new PreferenceManager(main).getExpirationDate();
		assertTrue(end.getTime() >= before + fiveDays && end.getTime() <= after + fiveDays);
		assertEquals(new SimpleDateFormat("MM / dd / yyyy").format(end), text(settings, R.id.expireDateText));
		System.out.println("Settings tab: folder " + folder + " | trial ends " + text(settings, R.id.expireDateText)
				+ " | " + text(settings, R.id.status_message));
	}

	@Test
	public void menuOpensHelpPageAndShareChooser() {
		MainActivity main = start(launcher()).get();
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));

		main.onOptionsItemSelected(menu.findItem(R.id.help_menu));
		Intent help = nextStarted();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://vendor.example/faceloader/help/", help.getDataString());

		main.onOptionsItemSelected(menu.findItem(R.id.shareapp_menu));
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out"));

		// where no app can take it, a toast says so
		shadowOf(app()).checkActivities(true);
		main.onOptionsItemSelected(menu.findItem(R.id.shareapp_menu));
		assertEquals("No applications configured to share this type of file.", ShadowToast.getTextOfLatestToast());
	}
}
