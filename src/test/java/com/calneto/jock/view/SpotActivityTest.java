/*
 * Checks that SpotActivity, opened with the exact intent MainActivity starts, shows the
 * interstitial only when the ad loaded, using the app's own log lines as the evidence. It reuses
 * MainActivityTest's launch and looper helpers and counts messages in Robolectric's captured log,
 * which is why the log is cleared between the two cases.
 */
package com.calneto.jock.view;

import static com.calneto.jock.view.MainActivityTest.idleUntil;
import static com.calneto.jock.view.MainActivityTest.launch;
import static com.calneto.jock.view.MainActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SpotActivityTest {

	@After
	public void resetAdAnswer() {
		InterstitialAd.answer = InterstitialAd.Answer.LOADED;
	}

	/**
	 * Counts exact matches among all messages captured so far, so a repeated line adds up.
	 */
	static long logged(String msg) {
		return ShadowLog.getLogs().stream().filter(item -> item.msg.equals(msg)).count();
	}

	/** Opens SpotActivity with the intent that MainActivity starts once the ad has answered. */
	private static long openSpotAfter(InterstitialAd.Answer answer) throws Exception {
		MainActivity main = launch(answer).get();
		assertTrue(idleUntil(() -> !main.mDisableBack, 1000));
		Intent toSpot = nextStarted();
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(SpotActivity.class, toSpot).setup();
		assertTrue(idleUntil(() -> logged("FbSpotHelper.showInterstitial end") == 1, 2000));
		return System.currentTimeMillis() - start;
	}

	@Test
	public void showsTheLoadedAdAfterDelayElseLogsNotReady() throws Exception {
		// At least 750 ms must pass between setup and the end line, so the ad is shown only after
		// a delay.
		assertTrue(openSpotAfter(InterstitialAd.Answer.LOADED) >= 750);
		assertEquals(1, logged("FbSpotHelper.showInterstitial ok"));
		assertEquals(1, logged("FbActivity.onInterstitialDisplayed"));

		ShadowLog.clear();
		openSpotAfter(InterstitialAd.Answer.ERROR);
		assertEquals(1, logged("FbSpotHelper.showInterstitial not ready"));
		assertEquals(0, logged("FbActivity.onInterstitialDisplayed"));
	}
}
