/*
 * Checks MainActivity's launch-time dialogs, its back-key exit prompt and the calls it reports,
 * reading those calls back from the lines logged under the "AnalyticsAgent" tag. Each new Screen
 * counts as one launch within a test, and the "calculator" preferences keep the rating answer
 * between launches. The remote config comes from the "analytics.config" system property, cleared
 * after each test so an update prompt does not reach the next one.
 */
package com.app.droid.calculator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.app.droid.calculator.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	@After
	public void clearConfig() {
		System.clearProperty("analytics.config");
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("calculator", 0);
	}

	/**
	 * True when any line logged under the tag equals the call exactly.
	 */
	private static boolean logged(String call) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsAgent")) {
			if (item.msg.equals(call)) return true;
		}
		return false;
	}

	@Test
	public void ratingPromptOnSecondToFourthLaunch() {
		// Five launches in a row: only the second through fourth show a new dialog, found by
		// comparing the latest dialog before and after each launch.
		for (int launch = 1; launch <= 5; launch++) {
			Dialog before = ShadowDialog.getLatestDialog();
			new Screen();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("launch " + launch, launch >= 2 && launch <= 4, dialog != before);
			if (dialog != before) {
				// Quitting dismisses the prompt without recording an answer, so isHasComment stays
				// false.
				dialog.findViewById(R.id.iv_comment_quit).performClick();
				assertFalse(dialog.isShowing());
			}
		}
		assertFalse(prefs().getBoolean("isHasComment", false));
	}

	@Test
	public void goodRatingOpensRatingAndIsRemembered() {
		new Screen();
		new Screen();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A good rating dismisses the dialog, remembers the answer and opens rating; the third
		// launch then shows no new dialog.
		dialog.findViewById(R.id.security_good_tit).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(prefs().getBoolean("isHasComment", false));
		assertTrue(logged("openRating"));
		new Screen();
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void badRatingIsRemembered() {
		new Screen();
		new Screen();
		ShadowDialog.getLatestDialog().findViewById(R.id.security_bad_tit).performClick();
		assertTrue(prefs().getBoolean("isHasComment", false));
		// A bad rating is remembered too but does not open rating.
		assertFalse(logged("openRating"));
	}

	@Test
	public void updatePromptOpensStorePage() {
		// A config with version 2 makes the first launch show the update dialog, and isComment
		// still reads 0 while it is up.
		System.setProperty("analytics.config", "{\"version\":2}");
		Screen screen = new Screen();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(0, prefs().getInt("isComment", 0));
		// Yes starts a view intent on this package's store page; no, on the next launch, just
		// dismisses.
		dialog.findViewById(R.id.btn_update_yes).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.app.droid.calculator", intent.getDataString());
		new Screen();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_no).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainActivity activity = new Screen().activity;
		activity.onBackPressed();
		Dialog first = ShadowDialog.getLatestDialog();
		// tv_left cancels and keeps the activity; each back press builds a new dialog, and
		// tv_right finishes.
		first.findViewById(R.id.tv_left).performClick();
		assertFalse(first.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertNotSame(first, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void analyticsAndInterstitialAfterPause() {
		Screen screen = new Screen();
		assertTrue(logged("onCreate YepApp"));
		assertTrue(logged("init MainActivity"));
		assertTrue(logged("logEvent 主页面 启动次数  1"));
		assertFalse(logged("showAd inter"));
		// The interstitial is not shown at launch; after pause and resume it is queued on the main
		// looper, so the looper is idled before it shows in the log.
		screen.controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("showAd inter"));
	}
}
