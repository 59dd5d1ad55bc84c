/*
 * Adapts the Chartboost SDK to AdImplementation. The constructor starts the SDK with the app
 * credentials and installs a delegate, and each lifecycle call is then forwarded together with the
 * game activity. Interstitial cache and show requests are posted to GameActivity's handler. An
 * empty placement is replaced with "Default" before it reaches the SDK.
 */
package com.cynetix.framework;

import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostManager implements AdImplementation
{
	private GameActivity mGame;

	public ChartboostManager(GameActivity game, String appID, String appSignature)
	{
		mGame = game;

		ChartboostDelegate delegate = new ChartboostDelegate()
		{
			// The native side makes the final decision through AdManager, so the game can refuse
			// an interstitial that is already cached.
			public boolean shouldDisplayInterstitial(String place)
			{
				return AdManager.canShowInterstitial(place);
			}

			public boolean shouldRequestInterstitial(String place)
			{
				return true;
			}

			// More-apps screens are never requested or displayed.
			public boolean shouldDisplayMoreApps(String place)
			{
				return false;
			}

			public boolean shouldRequestMoreApps(String place)
			{
				return false;
			}
		};

		Chartboost.startWithAppId(mGame, appID, appSignature);
		Chartboost.setDelegate(delegate);
		Chartboost.onCreate(mGame);
	}

	@Override
	public void onDestroy()
	{
		Chartboost.onDestroy(mGame);
	}

	@Override
	public void onStart()
	{
		Chartboost.onStart(mGame);
	}

	@Override
	public void onPause()
	{
		Chartboost.onPause(mGame);
	}

	@Override
	public void onResume()
	{
		Chartboost.onResume(mGame);
	}

	@Override
	public void onStop()
	{
		Chartboost.onStop(mGame);
	}

	/**
	 * Returns true only when the SDK handled the back key, so the caller can skip its own handling
	 * of that key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (Chartboost.onBackPressed()) return true;
		}
		return false;
	}

	@Override
	public boolean hasCachedInterstitial(String placeId)
	{
		// Uses the same empty-to-"Default" mapping as cacheInterstitial, so a query for "" checks
		// the placement that was actually cached.
		return Chartboost.hasInterstitial(placeId.length() <= 0 ? "Default" : placeId);
	}

	@Override
	public void cacheInterstitial(final String placeId)
	{
		GameActivity.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (placeId.length() > 0)
				{
					Chartboost.cacheInterstitial(placeId);
				}
				else
				{
					Chartboost.cacheInterstitial("Default");
				}
			}
		});
	}

	@Override
	public boolean showInterstitial(final String placeId)
	{
		GameActivity.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (placeId.length() > 0)
				{
					Chartboost.showInterstitial(placeId);
				}
				else
				{
					Chartboost.showInterstitial("Default");
				}
			}
		});
		// True means only that the request was queued; the SDK call has not run yet, and whether
		// an ad was shown is not known here.
		return true;
	}
}
