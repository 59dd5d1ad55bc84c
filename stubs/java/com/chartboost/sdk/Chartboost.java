// Stand-in for the Chartboost ad SDK: caches interstitials by place and shows a cached one while
// the delegate allows. No ad is fetched or drawn.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost
{
	private static String sAppId;
	private static ChartboostDelegate sDelegate;
	private static String sLifecycle;
	private static final Set<String> sCached = new HashSet<String>();
	private static String sShown;

	private Chartboost()
	{
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		sAppId = appId;
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		sDelegate = delegate;
	}

	public static void onCreate(Activity activity)
	{
		sLifecycle = "onCreate";
	}

	public static void onStart(Activity activity)
	{
		sLifecycle = "onStart";
	}

	public static void onResume(Activity activity)
	{
		sLifecycle = "onResume";
	}

	public static void onPause(Activity activity)
	{
		sLifecycle = "onPause";
	}

	public static void onStop(Activity activity)
	{
		sLifecycle = "onStop";
	}

	public static void onDestroy(Activity activity)
	{
		sLifecycle = "onDestroy";
	}

	/**
	 * The last lifecycle call Chartboost was told of.
	 */
	public static String getLifecycle()
	{
		return sLifecycle;
	}

	public static void cacheInterstitial(String location)
	{
		if (sAppId != null && sDelegate.shouldRequestInterstitial(location))
			sCached.add(location);
	}

	public static boolean hasInterstitial(String location)
	{
		return sCached.contains(location);
	}

	public static void showInterstitial(String location)
	{
		if (sCached.contains(location) && sDelegate.shouldDisplayInterstitial(location))
		{
			sCached.remove(location);
			sShown = location;
		}
	}

	/**
	 * The place of the interstitial on screen, or null.
	 */
	public static String getShownInterstitial()
	{
		return sShown;
	}

	/**
	 * Closes a shown interstitial; true when there was one.
	 */
	public static boolean onBackPressed()
	{
		boolean shown = sShown != null;
		sShown = null;
		return shown;
	}
}
