// Stand-in for the game's native side: ScoreManager's native callbacks, recorded.
package com.cynetix.natives;

import com.cynetix.framework.ScoreManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each ScoreManager callback only logs to ShadowGameActivity.calls.
 */
@Implements(ScoreManager.class)
public class ShadowScoreManager
{
	@Implementation
	protected static void onScoreLoaded(int score)
	{
		ShadowGameActivity.record("onScoreLoaded", score);
	}

	@Implementation
	protected static void onAchievementsLoaded()
	{
		ShadowGameActivity.record("onAchievementsLoaded");
	}
}
