// Stand-in for the Tapjoy offer SDK: keeps the user's point balance, which only the offer wall,
// outside the app, adds to (awardTapPoints). The offer wall is an intent.
package com.tapjoy;

import android.content.Context;
import android.content.Intent;

public final class TapjoyConnect
{
	private static final String CURRENCY = "points";
	private static TapjoyConnect sInstance;

	private final Context mContext;
	private int mPoints;

	private TapjoyConnect(Context context)
	{
		mContext = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		sInstance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		if (sInstance == null)
			throw new IllegalStateException("requestTapjoyConnect was not called");
		return sInstance;
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		notifier.getUpdatePoints(CURRENCY, mPoints);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
		if (amount > mPoints)
		{
			notifier.getSpendPointsResponseFailed("balance too low");
			return;
		}
		mPoints -= amount;
		notifier.getSpendPointsResponse(CURRENCY, mPoints);
	}

	public void awardTapPoints(int amount)
	{
		mPoints += amount;
	}

	public void showOffers()
	{
		mContext.startActivity(new Intent("com.tapjoy.SHOW_OFFERS"));
	}
}
