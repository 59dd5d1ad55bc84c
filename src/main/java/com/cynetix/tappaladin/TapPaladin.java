/*
 * Sets up the game's activity. It loads the native library, gives GameActivity its purchase and
 * analytics providers, and joins the ad, score and TapjoyManager services. Each lifecycle override
 * calls super first and then the services this class holds. The static methods are how native code
 * opens the config screen and receives its values.
 */
package com.cynetix.tappaladin;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cynetix.framework.AdManager;
import com.cynetix.framework.ChartboostManager;
import com.cynetix.framework.FlurryAnalytics;
import com.cynetix.framework.GameActivity;
import com.cynetix.framework.GooglePlayGamesImplementation;
import com.cynetix.framework.InAppBillingV3;
import com.cynetix.framework.ScoreManager;
import com.cynetix.framework.TapjoyManager;

/**
 * The game's main activity. Creates the service implementations and forwards the lifecycle to
 * those that GameActivity does not reach.
 */
public class TapPaladin extends GameActivity
{
	/**
	 * Ids of the game at each service. The billing key is a placeholder: no purchase verifies
	 * against it.
	 */
	static final String BILLING_KEY = "BILLING-PUBLIC-KEY";
	static final String FLURRY_APP_ID = "FLURRY-APP-ID";
	static final String CHARTBOOST_APP_ID = "CHARTBOOST-APP-ID";
	static final String CHARTBOOST_APP_SIGNATURE = "CHARTBOOST-APP-SIGNATURE";
	static final String LEADERBOARD_ID = "board";

	static
	{
		// Loaded when the class initializes, before any native method here can be called.
		System.loadLibrary("game");
	}

	private AdManager mAdManager;
	private ChartboostManager mChartboost;
	private GooglePlayGamesImplementation mPlayGames;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initGameActivity();

		// These are GameActivity's static fields, which GameActivity and the tests reach without
		// an instance.
		mInAppImplementation = new InAppBillingV3(this, BILLING_KEY);
		mAnalyticsImplementation = new FlurryAnalytics(this, FLURRY_APP_ID);

		mAdManager = new AdManager();
		mChartboost = new ChartboostManager(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE);
		// Joined here so that AdManager's interstitial calls reach it, as the cacheInterstitial
		// check in ActivityHelpersTest shows.
		mAdManager.addAdImplementation(mChartboost);

		mPlayGames = new GooglePlayGamesImplementation(this, LEADERBOARD_ID);
		// Handed to ScoreManager.init, whose static methods then answer through it.
		ScoreManager.init(mPlayGames);

		TapjoyManager.getInstance().init(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mAdManager.onStart();
		// Sign-in to the score service follows the activity's start and stop; after stop,
		// ScoreManager reports logged out.
		mPlayGames.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mAdManager.onResume();
		TapjoyManager.getInstance().onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mAdManager.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mAdManager.onStop();
		mPlayGames.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mAdManager.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result also goes to mPlayGames, after GameActivity's own handling.
		mPlayGames.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Chartboost sees the back key first, to close a shown interstitial.
		if (mChartboost.onKeyDown(keyCode, event)) return true;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from native code to open the config screen.
	 */
	public static void showConfigScreen()
	{
		// Posted through mHandler rather than started directly; the screen appears only once the
		// main looper runs.
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				mContext.startActivity(new Intent(mContext, ConfigScreen.class));
			}
		});
	}

	/**
	 * Closing the config screen with back calls startUpdateConfig, then one setter per entry in
	 * the order added, then finishUpdateConfig.
	 */
	public static native void startUpdateConfig();

	public static native void finishUpdateConfig();

	public static native void setConfigBoolValue(String name, boolean value);

	public static native void setConfigIntValue(String name, int value);

	public static native void setConfigFloatValue(String name, float value);
}
