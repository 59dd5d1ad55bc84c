/*
 * Collects offer-wall points and forwards them to native code. initTapjoy connects and requests
 * the balance, and onResume requests it again once initialized. A positive balance is remembered
 * and spent. When the spend response comes, that remembered amount, not the response's total, is
 * posted to getUpdatedTapjoyPoints. Runtime exceptions from the library are printed and swallowed.
 */
package com.cynetix.framework;

import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

/**
 * Singleton. mGame and mInitialized are static. Each positive balance is spent in full and goes to
 * native code only once the spend succeeds, so it is delivered once.
 */
public class TapjoyManager implements TapjoyNotifier, TapjoySpendPointsNotifier
{
	private static GameActivity mGame;
	private static boolean mInitialized;
	private static TapjoyManager mInstance;
	/**
	 * Amount of the latest spend request, read when the spend response arrives.
	 */
	private int mSpendingPoints;

	private TapjoyManager() { }

	public static TapjoyManager getInstance()
	{
		if( mInstance == null )
			mInstance = new TapjoyManager();
		return mInstance;
	}

	/**
	 * Must run before initTapjoy, which passes mGame to requestTapjoyConnect.
	 */
	public void init(GameActivity a)
	{
		mGame = a;
	}

	public void onResume()
	{
		try
		{
			if (mInitialized)
			{
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
			}
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void initTapjoy( String key, String secretKey )
	{
		try
		{
			TapjoyConnect.requestTapjoyConnect(mGame, key, secretKey);
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(mInstance);

			// Reached only if both calls return without throwing. Otherwise onResume and
			// showTapjoyOffers stay inactive.
			mInitialized = true;
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}	

	public static void showTapjoyOffers()
	{
		try
		{
			if (mInitialized)
			{
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
		} catch (RuntimeException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void getUpdatePoints(String currencyName, final int pointTotal)
	{
		// Zero or negative balances are ignored, so nothing is spent or reported.
		if (pointTotal > 0)
		{
			try
			{
				mSpendingPoints = pointTotal;
				TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, this);
			} catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
		Log.d("TapjoyError", error);
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal)
	{
		// Copied before posting, so the runnable uses the amount that was requested.
		final int points = mSpendingPoints;
		GameActivity.postOnGLThread(new Runnable() 
		{
			public void run()
			{
				getUpdatedTapjoyPoints(points);
			}
		});
	}
	
	@Override
	public void getSpendPointsResponseFailed(String error)
	{
		Log.d("TapjoyError", error);
	}

	public static native void getUpdatedTapjoyPoints(int points);
}
