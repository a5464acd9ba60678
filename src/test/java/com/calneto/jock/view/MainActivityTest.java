/*
 * Checks MainActivity's loading screen and what follows the ad's answer by starting the activity
 * from the launch intent under Robolectric, with the InterstitialAd stub set to load, fail or
 * never answer. Each test sets the stub's answer through launch(), then uses idleUntil to run the
 * main looper until mDisableBack turns false, which these tests treat as the sign that a result
 * has come. Shared asserts check the intent to SpotActivity and the state of the loading view. The
 * answer is static, so resetAdAnswer sets it back to LOADED after every test.
 */
package com.calneto.jock.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calneto.jock.R;
import com.facebook.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void resetAdAnswer() {
		InterstitialAd.answer = InterstitialAd.Answer.LOADED;
	}

	/** Starts MainActivity from the manifest's launch intent, as the launcher does. */
	static ActivityController<MainActivity> launch(InterstitialAd.Answer answer) {
		// Set before setup, because loadAd reads the answer when it is called and answers later
		// through the main looper.
		InterstitialAd.answer = answer;
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Runs the main looper until the condition holds or the time is up; tells which. */
	static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		// The do-while idles and checks at least once even when millis is zero or negative, which
		// the timeout test can pass.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/**
	 * Removes and returns the oldest recorded activity start, so each intent is seen once; null
	 * means none is pending.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The -1 defaults make a missing channel or adposion extra fail; the mask requires both
	 * NEW_TASK and SINGLE_TOP and ignores any other flags.
	 */
	static void assertOpensSpot(Intent started) {
		assertNotNull(started);
		assertEquals(SpotActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.hasExtra("pck"));
		assertEquals(0, started.getIntExtra("channel", -1));
		assertEquals(0, started.getIntExtra("adposion", -1));
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(flags, started.getFlags() & flags);
	}

	/**
	 * Background and animation must agree: visible and running, or gone and stopped.
	 */
	static void assertLoadingShown(MainActivity activity, boolean shown) {
		View background = activity.findViewById(R.id.ll_bg);
		AnimationDrawable anim = (AnimationDrawable) activity.findViewById(R.id.iv_scan).getBackground();
		assertEquals(shown ? View.VISIBLE : View.GONE, background.getVisibility());
		assertEquals(shown, anim.isRunning());
	}

	/** The default handling of back starts tracking the key; the swallowed back does not. */
	static boolean backGoesToDefault(MainActivity activity) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(down);
		// The flag is set on this event object during dispatch, so reading it afterwards tells
		// whether the default onKeyDown ran.
		return (down.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0;
	}

	@Test
	public void loadingScreenIsDimmedAnimatedAndStaysUp() {
		// NONE never answers, so everything below is checked while the loading screen is still up:
		// dim 0.75, centred, seven looping frames of 300 ms each.
		ActivityController<MainActivity> controller = launch(InterstitialAd.Answer.NONE);
		MainActivity activity = controller.get();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		assertTrue((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertEquals(0.75f, lp.dimAmount, 0f);
		assertEquals(Gravity.CENTER, lp.gravity);

		assertLoadingShown(activity, true);
		AnimationDrawable anim = (AnimationDrawable) activity.findViewById(R.id.iv_scan).getBackground();
		assertEquals(7, anim.getNumberOfFrames());
		for (int i = 0; i < 7; i++) {
			assertEquals(300, anim.getDuration(i));
		}
		assertFalse(anim.isOneShot());

		// While loading, back is swallowed and a pause and resume must not finish the activity,
		// unlike after a result.
		assertFalse(backGoesToDefault(activity));
		controller.pause().resume();
		assertFalse(activity.isFinishing());
		controller.destroy();
	}

	@Test
	public void adLoadedOrFailedOpensSpotAndStopsLoading() throws Exception {
		for (InterstitialAd.Answer answer : new InterstitialAd.Answer[] {
				InterstitialAd.Answer.LOADED, InterstitialAd.Answer.ERROR }) {
			MainActivity activity = launch(answer).get();
			// The answer's name labels the failure; 1000 ms is plenty, since the stub answers on a
			// later looper pass.
			assertTrue(answer.name(), idleUntil(() -> !activity.mDisableBack, 1000));
			assertOpensSpot(nextStarted());
			assertLoadingShown(activity, false);
		}
	}

	@Test
	public void timeoutOpensSpotAfterFiveSecondsNotBefore() throws Exception {
		long start = System.currentTimeMillis();
		MainActivity activity = launch(InterstitialAd.Answer.NONE).get();

		// The wait ends 4.5 s after a start taken before launch, so no result may come by then;
		// the next wait allows 2 s more, so the result must fall between about 4.5 s and 6.5 s.
		assertFalse(idleUntil(() -> !activity.mDisableBack, 4500 - (System.currentTimeMillis() - start)));
		assertNull(nextStarted());

		assertTrue(idleUntil(() -> !activity.mDisableBack, 2000));
		assertOpensSpot(nextStarted());
		assertLoadingShown(activity, false);
	}

	@Test
	public void afterResultBackIsFreeAndResumeFinishes() throws Exception {
		// Once the result is in, back reaches the default handling and a pause and resume finishes
		// the activity.
		ActivityController<MainActivity> controller = launch(InterstitialAd.Answer.LOADED);
		MainActivity activity = controller.get();
		assertTrue(idleUntil(() -> !activity.mDisableBack, 1000));
		assertTrue(backGoesToDefault(activity));
		controller.pause().resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeKeyFinishesOtherReasonsOnlyLog() {
		ActivityController<MainActivity> controller = launch(InterstitialAd.Answer.NONE);
		MainActivity activity = controller.get();
		Application app = RuntimeEnvironment.getApplication();
		// These reasons must leave the activity running; only homekey finishes it.
		for (String reason : new String[] { "recentapps", "lock", "assist" }) {
			app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(reason, activity.isFinishing());
		}
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());

		controller.destroy();
		// After destroy no receiver for this action may remain, so the activity must unregister
		// the one it registered.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
	}

	@Test
	public void newIntentLoadsAgainAndSpotShowsAgain() throws Exception {
		ActivityController<MainActivity> controller = launch(InterstitialAd.Answer.LOADED);
		MainActivity activity = controller.get();
		assertTrue(idleUntil(() -> !activity.mDisableBack, 1000));
		Intent toSpot = nextStarted();
		// SpotActivity is kept alive so that the second intent reaches it through newIntent
		// instead of a fresh setup.
		ActivityController<SpotActivity> spot = Robolectric.buildActivity(SpotActivity.class, toSpot).setup();
		// logged counts every matching message captured in this test, so a count of 1 and then 2
		// proves a second display.
		assertTrue(idleUntil(() -> SpotActivityTest.logged("FbSpotHelper.showInterstitial ok") == 1, 2000));

		// A new intent must show the loading screen again at once, then hide it and start
		// SpotActivity once the ad answers.
		controller.newIntent(new Intent(activity, MainActivity.class));
		assertLoadingShown(activity, true);
		assertTrue(idleUntil(() -> activity.findViewById(R.id.ll_bg).getVisibility() == View.GONE, 1000));
		assertOpensSpot(toSpot = nextStarted());

		spot.newIntent(toSpot);
		assertTrue(idleUntil(() -> SpotActivityTest.logged("FbSpotHelper.showInterstitial ok") == 2, 2000));
	}
}
