// Stand-in for the ad network's SDK, which is an ad service and is not rebuilt here: no network is
// asked; loadAd answers on the main thread as the static answer says.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	public enum Answer {
		LOADED, ERROR, NONE
	}

	/** How every loadAd answers; only tests change it. */
	public static Answer answer = Answer.LOADED;

	private InterstitialAdListener mListener;
	private boolean mLoaded;

	/**
	 * Both arguments are ignored in this stub, whereas the SDK uses them to request an ad for that
	 * placement.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		final Answer given = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (given == Answer.LOADED) {
					mLoaded = true;
					mListener.onAdLoaded(InterstitialAd.this);
				} else if (given == Answer.ERROR) {
					mListener.onError(InterstitialAd.this, new AdError());
				}
			}
		});
	}

	public boolean isAdLoaded() {
		return mLoaded;
	}

	public void show() {
		if (mLoaded) {
			mListener.onInterstitialDisplayed(this);
		}
	}
}
