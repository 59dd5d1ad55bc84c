package com.cynetix.framework;

/**
 * An ad provider joined through AdManager.
 */
public interface AdImplementation
{
	void onDestroy();

	void onStart();

	void onPause();

	void onResume();

	void onStop();

	boolean hasCachedInterstitial(String placeId);

	void cacheInterstitial(String placeId);

	/**
	 * True when this implementation takes the interstitial.
	 */
	boolean showInterstitial(String placeId);
}
