/*
 * Forwards activity lifecycle calls and interstitial requests to every registered ad
 * implementation, in the order they were added. The static entry points reach whichever manager
 * was constructed last, and they do nothing until one exists. A cache request goes to every
 * implementation, while a show request stops at the first implementation that reports success.
 */
package com.cynetix.framework;

import java.util.LinkedList;
import java.util.List;

public class AdManager
{
	List<AdImplementation> mAdImplementations;

	private static AdManager mInstance;

	public AdManager()
	{
		// The static methods below use this field, so constructing a second manager sends all
		// static calls to the new one.
		mInstance = this;
		mAdImplementations = new LinkedList<AdImplementation>();
	}

	public void onDestroy()
	{
		for (AdImplementation imp : mAdImplementations)
		{
			imp.onDestroy();
		}
	}

	public void onStart()
	{
		for (AdImplementation imp : mAdImplementations)
		{
			imp.onStart();
		}
	}

	public void onPause()
	{
		for (AdImplementation imp : mAdImplementations)
		{
			imp.onPause();
		}
	}

	public void onResume()
	{
		for (AdImplementation imp : mAdImplementations)
		{
			imp.onResume();
		}
	}

	public void onStop()
	{
		for (AdImplementation imp : mAdImplementations)
		{
			imp.onStop();
		}
	}

	public void addAdImplementation(AdImplementation imp)
	{
		mAdImplementations.add(imp);
	}

	private void cacheInterstitialInternal(final String placeId)
	{
		for (AdImplementation imp : mAdImplementations)
		{
			imp.cacheInterstitial(placeId);
		}
	}

	private void showInterstitialInternal(final String placeId)
	{
		// stop at the first implementation that shows the interstitial
		for (AdImplementation imp : mAdImplementations)
		{
			// ChartboostManager returns true as soon as it has posted its request, so any
			// implementation added after it is never asked.
			if (imp.showInterstitial(placeId)) break;
		}
	}

	public static void cacheInterstitial(final String placeId)
	{
		// If no manager has been constructed yet, the request is dropped without any notice.
		if (mInstance != null)
			mInstance.cacheInterstitialInternal(placeId);
	}

	public static void showInterstitial(final String placeId)
	{
		if (mInstance != null)
			mInstance.showInterstitialInternal(placeId);
	}

	public static void removeAds()
	{

	}

	public static void showBannerAd(final int index)
	{

	}

	public static void hideBannerAd()
	{

	}

	/**
	 * ChartboostManager's delegate asks this before it displays an interstitial.
	 */
	public static native boolean canShowInterstitial(final String placeId);
}
