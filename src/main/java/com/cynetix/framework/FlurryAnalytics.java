package com.cynetix.framework;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * AnalyticsImplementation backed by the Flurry SDK. A session runs from the activity's start to its
 * stop.
 */
public class FlurryAnalytics implements AnalyticsImplementation
{
	private GameActivity mContext;
	private String mAppId;

	public FlurryAnalytics(GameActivity context, String appId)
	{
		mContext = context;
		mAppId = appId;
	}

	@Override
	public void onStart()
	{
		FlurryAgent.onStartSession(mContext, mAppId);
	}

	@Override
	public void onStop()
	{
		FlurryAgent.onEndSession(mContext);
	}

	@Override
	public void trackEvent(final String category, final String action, final String label, final int value)
	{
		// One event named by the first argument, the others as its parameters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action);
		params.put("label", label);
		params.put("value", String.valueOf(value));
		FlurryAgent.logEvent(category, params);
	}

	@Override
	public void logEvent(final String event, final String[] keys, final String[] values)
	{
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keys.length; ++i)
		{
			params.put(keys[i], values[i]);
		}
		FlurryAgent.logEvent(event, params);
	}
}
