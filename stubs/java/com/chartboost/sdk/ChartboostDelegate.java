// Stand-in for the Chartboost SDK's delegate: the app's say on each interstitial.
package com.chartboost.sdk;

public abstract class ChartboostDelegate
{
	public boolean shouldRequestInterstitial(String location)
	{
		return true;
	}

	public boolean shouldDisplayInterstitial(String location)
	{
		return true;
	}
}
