/*
 * Shows a dimmed, centered loading screen with a looping frame animation while an interstitial ad
 * loads, then hands off to SpotActivity to show it. initView wires each run: it registers a
 * receiver for close-system-dialogs broadcasts, starts the animation, arms a 5-second Timer and
 * starts the ad load through the shared SpotHelper. The ad listener's load or error callback, or
 * the Timer task, posts a message to mHandler. mHandler then clears mDisableBack, stops the
 * animation and starts SpotActivity with the package name, channel and position 0. Once
 * mDisableBack is false, the next onResume finishes this activity, so coming back from
 * SpotActivity closes it.
 */
package com.calneto.jock.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calneto.jock.R;
import com.calneto.jock.common.CommonDefine;
import com.calneto.lib.log.JockLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	private static final String TAG = "FbActivity";

	/**
	 * Delay in milliseconds before the Timer task posts STOP_TIMER, so SpotActivity is started
	 * after 5 s even if neither ad callback has arrived.
	 */
	private final long PRELOAD_TIMEOUT = 5000L;
	private int mSdkChannel;
	private String mPackageName;
	private ImageView im_scan;
	private LinearLayout mLLLoading;
	private InterstitialAd interstitialAd;
	private AnimationDrawable mFrameAnim;
	/**
	 * Only mHandler writes this, and only to false. While it is true, onKeyDown swallows Back and
	 * onResume leaves the activity open.
	 */
	public boolean mDisableBack = true;
	private Context mContext;

	private Timer mTimer;

	public static final int ON_SHOW_AD = 103;
	public static final int ON_DISMISS_CLOSE_AD = 104;
	public static final int ON_CLICK = 105;

	/**
	 * Handoff codes: the ad listener posts the first two, and the Timer task posts STOP_TIMER from
	 * its own thread.
	 */
	public static final int AD_REQUEST_SUCCEEDED = 101;
	public static final int AD_REQUEST_FAILED = 102;
	public static final int STOP_TIMER = 205;

	/**
	 * Created during construction on the main thread, so messages from the Timer thread and the ad
	 * callbacks are handled on the UI thread, where views are touched and activities started.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Success and failure take the same path. On failure SpotActivity still starts, and
			// SpotHelper.showInterstitial only logs "not ready" because isAdLoaded is false.
			case AD_REQUEST_SUCCEEDED:
				mDisableBack = false;
				cleanAnim();
				JockLog.e(TAG, "FbActivity cancleTimer succ");
				// Cancels the pending timeout so STOP_TIMER is not posted after this handoff.
				cancleTimer();
				Intent intent = new Intent(MainActivity.this, SpotActivity.class);
				// With SINGLE_TOP, a SpotActivity already on top receives this intent in
				// onNewIntent instead of being created again.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("pck", mPackageName);
				intent.putExtra("channel", mSdkChannel);
				// SpotActivity reads "adposion" and stores it with SpotHelper.setAdPos.
				intent.putExtra("adposion", 0);
				startActivity(intent);
				break;
			case AD_REQUEST_FAILED:
				mDisableBack = false;
				cleanAnim();
				JockLog.e(TAG, "FbActivity cancleTimer failed");
				cancleTimer();
				Intent failedIntent = new Intent(MainActivity.this, SpotActivity.class);
				failedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				failedIntent.putExtra("pck", mPackageName);
				failedIntent.putExtra("channel", mSdkChannel);
				failedIntent.putExtra("adposion", 0);
				startActivity(failedIntent);
				break;
			// The Timer task cancels its own Timer after posting this, so no cancleTimer call is
			// made here.
			case STOP_TIMER:
				mDisableBack = false;
				
				Intent timeoutIntent = new Intent(MainActivity.this, SpotActivity.class);
				timeoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				timeoutIntent.putExtra("pck", mPackageName);
				timeoutIntent.putExtra("channel", mSdkChannel);
				timeoutIntent.putExtra("adposion", 0);
				startActivity(timeoutIntent);
				cleanAnim();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imitate_radar);
		JockLog.e(TAG, "FbActivity.onCreate = " + this);
		initView();
	}

	/**
	 * Runs from onCreate and again from onNewIntent, which first releases the receiver and Timer.
	 * Each run creates a fresh receiver and Timer and overwrites the fields.
	 */
	private void initView() {
		// The application context registers the receiver, and the same field is used to unregister
		// it in onNewIntent and onDestroy.
		mContext = getApplicationContext();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Dims everything behind this window to 75% and centers it, giving a dialog-like look.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.75f;
		this.getWindow().setAttributes(lp);

		im_scan = findViewById(R.id.iv_scan);
		mLLLoading = findViewById(R.id.ll_bg);
		registerHomeKeyReceiver(mContext);
		initAnim();
		setTimer();

		String placementId = CommonDefine.SDK_KEY_FACEBOOK;
		JockLog.d(TAG, "randomString=" + placementId);
		loadInterstitialAd(placementId);
	}

	/**
	 * Builds a new looping seven-frame drawable at 300 ms per frame, so one cycle is 7 × 300 =
	 * 2100 ms. The new drawable replaces the previous ImageView background.
	 */
	public void initAnim() {

		mLLLoading.setVisibility(View.VISIBLE);
		mFrameAnim = new AnimationDrawable();
		mFrameAnim.addFrame(getResources().getDrawable(R.drawable.progress_1),
				300);
		mFrameAnim.addFrame(getResources().getDrawable(R.drawable.progress_2),
				300);
		mFrameAnim.addFrame(getResources().getDrawable(R.drawable.progress_3),
				300);
		mFrameAnim.addFrame(getResources().getDrawable(R.drawable.progress_4),
				300);
		mFrameAnim.addFrame(getResources().getDrawable(R.drawable.progress_5),
				300);
		mFrameAnim.addFrame(getResources().getDrawable(R.drawable.progress_6),
				300);
		mFrameAnim.addFrame(getResources().getDrawable(R.drawable.progress_7),
				300);
		mFrameAnim.setOneShot(false);
		im_scan.setBackgroundDrawable(mFrameAnim);
		startAnim();
	}

	/**
	 * A repeated call only hides the layout again, because stopAnim checks isRunning first.
	 */
	public void cleanAnim() {
		stopAnim();
		mLLLoading.setVisibility(View.GONE);
	}

	private void startAnim() {
		if (mFrameAnim != null && !mFrameAnim.isRunning())
			mFrameAnim.start();
	}

	private void stopAnim() {
		if (mFrameAnim != null && mFrameAnim.isRunning())
			mFrameAnim.stop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JockLog.e(TAG, "FbActivity.onPause = " + this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JockLog.e(TAG, "FbActivity.onPause = " + this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		JockLog.e(TAG, "FbActivity.onStart = " + this);
	}

	/**
	 * Releases the previous receiver and Timer before initView registers and arms new ones.
	 * Without this, the old receiver would stay registered and the old Timer could still post
	 * STOP_TIMER.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JockLog.e(TAG, "FbActivity.onNewIntent = " + this);
		unregisterHomeKeyReceiver(mContext);
		cancleTimer();
		initView();
	}

	/**
	 * Back is consumed only while the ad is loading. Other keys, and Back after the handoff, get
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (mDisableBack && keyCode == KeyEvent.KEYCODE_BACK) {
			JockLog.e(TAG, "FbActivity.onKeyDown back");
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		JockLog.e(TAG, "FbActivity.onRestart = " + this);
	}

	/**
	 * On the first resume mDisableBack is still true, so the activity stays. After a handoff,
	 * returning here closes it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JockLog.e(TAG, "FbActivity.onResume = " + this);
		if (!mDisableBack) {
			finish();
		}
	}

	/**
	 * SpotHelper keeps this same InterstitialAd, so SpotActivity later shows the ad loaded here.
	 * The listener is set before loadAd so no callback is missed.
	 */
	private void loadInterstitialAd(String placementId) {
		JockLog.e(TAG, "FbActivity.loadInterstitialAd");
		interstitialAd = SpotHelper.getInstance().initInterstitialAd(this,
				placementId);

		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				JockLog.e(TAG, "FbActivity.onError");
				mHandler.sendEmptyMessage(AD_REQUEST_FAILED);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				JockLog.e(TAG, "FbActivity.onAdLoaded");
				mHandler.sendEmptyMessage(AD_REQUEST_SUCCEEDED);
			}

			@Override
			public void onAdClicked(Ad ad) {
				JockLog.e(TAG, "FbActivity.onAdClicked");
				mHandler.sendEmptyMessage(ON_CLICK);
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				JockLog.e(TAG, "FbActivity.onInterstitialDisplayed");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				JockLog.e(TAG, "FbActivity.onInterstitialDismissed");
				mHandler.sendEmptyMessage(ON_DISMISS_CLOSE_AD);
			}
		});

		// The load is asynchronous, and its result comes back only through the listener above.
		interstitialAd.loadAd();

	}

	/**
	 * Releases the receiver, the animation and the Timer so none outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterHomeKeyReceiver(mContext);
		cleanAnim();
		cancleTimer();
	}

	/**
	 * Each call makes a new Timer whose task runs once on the Timer's background thread after
	 * PRELOAD_TIMEOUT. The task posts STOP_TIMER and then cancels its Timer so the thread ends.
	 */
	public void setTimer() {
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(STOP_TIMER);
				cancleTimer();
			}
		};
		mTimer.schedule(task, PRELOAD_TIMEOUT);
	}

	/**
	 * Does nothing when no Timer was made. mTimer is not cleared, and Timer.cancel may be called
	 * again without effect.
	 */
	public void cancleTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
	}

	private HomeWatcherReceiver mHomeKeyReceiver = null;

	private void registerHomeKeyReceiver(Context context) {
		JockLog.e(TAG, "FbActivity.registerHomeKeyReceiver");
		mHomeKeyReceiver = new HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.registerReceiver(mHomeKeyReceiver, homeFilter);
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * That exception is caught and printed instead of crashing the caller.
	 */
	private void unregisterHomeKeyReceiver(Context context) {
		JockLog.e(TAG, "FbActivity.unregisterHomeKeyReceiver");
		try {
			if (null != mHomeKeyReceiver && null != context) {
				context.unregisterReceiver(mHomeKeyReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. Only "homekey" acts, by finishing the
	 * activity; the other known reasons are just logged.
	 */
	class HomeWatcherReceiver extends BroadcastReceiver {
		private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
		private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";
		private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			JockLog.e(TAG, "FbActivity.onReceive: action: " + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				JockLog.e(TAG, "FbActivity.reason: " + reason);
				if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
					JockLog.e(TAG, "FbActivity.homekey");
					finish();
				} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
					JockLog.e(TAG,
							"FbActivity.long press home key or activity switch");

				} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
					JockLog.e(TAG, "FbActivity.lock");

				} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
					JockLog.e(TAG, "FbActivity.assist");
				}
			}
		}
	}
}
