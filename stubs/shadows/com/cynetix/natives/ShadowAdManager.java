// Stand-in for the game's native side: AdManager's native question, recorded; every place may show.
package com.cynetix.natives;

import com.cynetix.framework.AdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdManager.class)
public class ShadowAdManager
{
	@Implementation
	protected static boolean canShowInterstitial(String placeId)
	{
		ShadowGameActivity.record("canShowInterstitial", placeId);
		return true;
	}
}
