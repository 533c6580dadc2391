/*
 * Shadows are matched to framework classes by @Implements. The shadows for ActivityGroup,
 * TabActivity, TabHost and TabSpec carry no @Implementation methods, so the real framework code
 * runs for those classes. The Activity shadow reads the parent the framework stored and routes
 * finish through it, and ActivityGroup and TabActivity inherit that behavior by extending it.
 */
package com.gallaza.facedownloaderfree;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-side shadows that let the real framework start a TabActivity's tabs under Robolectric,
 * as a device does: Robolectric's own TabHost, TabSpec, ActivityGroup and TabActivity fakes never
 * start a tab's activity, and its Activity.getParent() and finish() ignore the parent the framework sets.
 */
public class HostShadows {

	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Reads the private mParent field that the framework sets when a tab's activity is
			// started inside its group.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		/** As on a device, a tab's activity that finishes finishes its parent. */
		@Implementation
		protected void finish() {
			// A top-level activity finishes itself, while a child hands itself to its parent's
			// finishFromChild; that is how SettingsTabTest sees the main activity finish.
			if (getParent() == null) super.finish();
			else getParent().finishFromChild(realActivity);
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Starting tab content asks this with a system context that Robolectric leaves null. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Every intent counts as an ordinary activity intent, so the null system context is
			// never used here.
			return false;
		}
	}
}
