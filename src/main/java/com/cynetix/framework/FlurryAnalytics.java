package com.cynetix.framework;

/**
 * Every method is empty, so analytics calls routed here have no effect.
 */
public class FlurryAnalytics implements AnalyticsImplementation
{
	public FlurryAnalytics(GameActivity context, String appId)
	{
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void trackEvent(final String location, final String category, final String value, final int purchaseValue)
	{
	}

	@Override
	public void logEvent(final String event, final String[] keys, final String[] values)
	{
	}
}
