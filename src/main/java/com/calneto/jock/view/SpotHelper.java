/*
 * Process-wide holder for the InterstitialAd that MainActivity creates and loads, so SpotActivity
 * can show that same instance later. It also stores the handoff values SpotActivity passes in.
 */
package com.calneto.jock.view;

import android.content.Context;

import com.calneto.lib.log.JockLog;
import com.facebook.ads.InterstitialAd;

public class SpotHelper {

	private static final String TAG = "";
	private static SpotHelper mInstance;

	private InterstitialAd mInterstitialAd;
	private int mSdkChannel;
	private String mPackageName;
	private Context mContext;
	private int mAdPos;

	/**
	 * Lazy and unsynchronized. Every shown caller runs on the main thread.
	 */
	public static SpotHelper getInstance() {
		if (mInstance == null) {
			mInstance = new SpotHelper();
		}
		return mInstance;
	}

	/**
	 * Each call replaces the stored ad, so only the latest one created can be shown.
	 */
	public InterstitialAd initInterstitialAd(Context context, String placementId) {
		mInterstitialAd = new InterstitialAd(context, placementId);
		return mInterstitialAd;
	}

	public void setPackageName(String pkgName) {
		mPackageName = pkgName;
	}

	public void setSdkChannel(int sdkChannel) {
		mSdkChannel = sdkChannel;
	}

	public void setAdPos(int adPos) {
		mAdPos = adPos;
	}

	/**
	 * Shows only a loaded ad, and logs "not ready" otherwise. Exceptions from show are printed,
	 * not rethrown.
	 */
	public void showInterstitial() {
		JockLog.e(TAG, "FbSpotHelper.showInterstitial begin");
		try {
			if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
				mInterstitialAd.show();

				JockLog.e(TAG, "FbSpotHelper.showInterstitial ok");
			} else {
				JockLog.e(TAG, "FbSpotHelper.showInterstitial not ready");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JockLog.e(TAG, "FbSpotHelper.showInterstitial end");

	}
}
