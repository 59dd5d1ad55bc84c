// Stand-in for the Flurry analytics SDK: keeps the current session and the events logged.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FlurryAgent
{
	private static String sSessionApiKey;
	private static final List<String> sEvents = new ArrayList<String>();

	private FlurryAgent()
	{
	}

	public static void onStartSession(Context context, String apiKey)
	{
		sSessionApiKey = apiKey;
	}

	public static void onEndSession(Context context)
	{
		sSessionApiKey = null;
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		sEvents.add(eventId + " " + new TreeMap<String, String>(parameters));
	}

	/**
	 * The api key of the running session, or null.
	 */
	public static String getSessionApiKey()
	{
		return sSessionApiKey;
	}

	/**
	 * Each event as "name {key=value, ...}".
	 */
	public static List<String> getLoggedEvents()
	{
		return sEvents;
	}
}
