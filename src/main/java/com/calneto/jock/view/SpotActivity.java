/*
 * Takes MainActivity's handoff extras, copies the package name, channel and ad position into the
 * SpotHelper singleton, and after a 750 ms delay asks SpotHelper to show the interstitial
 * MainActivity loaded. onCreate and onNewIntent follow the same path, so a second handoff to an
 * existing instance tries to show the ad again. The remaining lifecycle overrides only log and
 * call super.
 */
package com.calneto.jock.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calneto.lib.log.JockLog;

public class SpotActivity extends BaseActivity {

	private static final String TAG = "";

	private String mPckName;
	private int mChannel;
	private int mAdPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JockLog.e(TAG, "FbSpotActivity.onCreate = " + this);

		Intent intent = getIntent();
		// Needs an intent with extras, because getExtras() returns null otherwise. Missing int
		// keys read as 0.
		mPckName = intent.getExtras().getString("pck");
		mChannel = intent.getExtras().getInt("channel");
		mAdPos = intent.getExtras().getInt("adposion");
		SpotHelper.getInstance().setPackageName(mPckName);
		SpotHelper.getInstance().setSdkChannel(mChannel);
		SpotHelper.getInstance().setAdPos(mAdPos);
		prepareToShowAd();
	}

	@Override
	protected void onStart() {
		JockLog.e(TAG, "FbSpotActivity.onStart = " + this);
		super.onStart();
	}

	@Override
	protected void onPause() {
		JockLog.e(TAG, "FbSpotActivity.onPause = " + this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		JockLog.e(TAG, "FbSpotActivity.onStop = " + this);
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		JockLog.e(TAG, "FbSpotActivity.onDestroy = " + this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		JockLog.e(TAG, "FbSpotActivity.onBackPressed = " + this);
		super.onBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		JockLog.e(TAG, "FbSpotActivity.onNewIntent = " + this);
		super.onNewIntent(intent);
		mPckName = intent.getExtras().getString("pck");
		mChannel = intent.getExtras().getInt("channel");
		mAdPos = intent.getExtras().getInt("adposion");
		SpotHelper.getInstance().setPackageName(mPckName);
		SpotHelper.getInstance().setSdkChannel(mChannel);
		SpotHelper.getInstance().setAdPos(mAdPos);
		prepareToShowAd();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		JockLog.e(TAG, "FbSpotActivity.onPostCreate = " + this);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		JockLog.e(TAG, "FbSpotActivity.onPostResume = " + this);
		super.onPostResume();
	}

	@Override
	protected void onRestart() {
		JockLog.e(TAG, "FbSpotActivity.onRestart = " + this);
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		JockLog.e(TAG, "FbSpotActivity.onRestoreInstanceState = " + this);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		JockLog.e(TAG, "FbSpotActivity.onResume = " + this);
		super.onResume();
		Context context = getApplicationContext();
		JockLog.e(TAG, "FbSpotActivity.onResume, context=" + context);
	}

	/**
	 * Sleeps on a worker thread and then posts to mHandlerShow, so the show call runs on the main
	 * thread. The finally block sends the message even when the sleep is interrupted, because the
	 * return in catch does not skip finally.
	 */
	private void prepareToShowAd() {
		JockLog.e(TAG, "FbSpotActivity.prepareToShowAd, loaded");
		new Thread() {
			public void run() {
				try {
					sleep(750);
				} catch (InterruptedException e) {
					return;
				} finally {
					mHandlerShow.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	private void showAd() {
		JockLog.e(TAG, "FbSpotActivity.showAd" + this);
		SpotHelper.getInstance().showInterstitial();
	}

	/**
	 * Bound to the main thread, since it is created during construction. Any message, whatever its
	 * code, triggers showAd.
	 */
	private Handler mHandlerShow = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAd();
		};
	};

}
