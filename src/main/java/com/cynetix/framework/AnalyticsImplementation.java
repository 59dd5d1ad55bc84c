package com.cynetix.framework;

/**
 * An analytics provider joined through GameActivity.
 */
public interface AnalyticsImplementation
{
	void onStart();

	void onStop();

	void trackEvent(String category, String action, String label, int value);

	void logEvent(String event, String[] keys, String[] values);
}
