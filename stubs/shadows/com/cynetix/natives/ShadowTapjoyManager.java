// Stand-in for the game's native side: TapjoyManager's native callback, recorded.
package com.cynetix.natives;

import com.cynetix.framework.TapjoyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(TapjoyManager.class)
public class ShadowTapjoyManager
{
	@Implementation
	protected static void getUpdatedTapjoyPoints(int points)
	{
		ShadowGameActivity.record("getUpdatedTapjoyPoints", points);
	}
}
