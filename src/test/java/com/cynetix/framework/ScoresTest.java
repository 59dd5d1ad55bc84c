/*
 * Checks score and achievement handling of the launched game against the in-memory Play games
 * stubs, through recorded calls, stored values and screens started for result. Sign-in hangs on
 * the static GoogleApiClient flag, set before launch.
 */
package com.cynetix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;

public class ScoresTest extends GameTest
{
	/**
	 * The flag is static, so a test that left it on would stop later tests from signing in.
	 */
	@After
	public void signInFreely()
	{
		GoogleApiClient.setSignInRequired(false);
	}

	@Test
	public void scoresAndAchievements()
	{
		launch();
		assertTrue(ScoreManager.loggedInScoreServer());
		assertTrue(calls.contains("onAchievementsLoaded()"));

		ScoreManager.submitScore("board", 120);
		// The leaderboard stub keeps only each player's best score, so the later 80 does not
		// replace 120.
		ScoreManager.submitScore("board", 80);
		idle();
		ScoreManager.loginScoreServer();
		idle();
		assertEquals(120, ScoreManager.getScore("board"));
		assertTrue(calls.contains("onScoreLoaded(120)"));

		// The achievements stub stores unlocked ids only, so progress is expected back as 100 or
		// 0, never 50.
		ScoreManager.setAchievementProgression("first", 100, false);
		ScoreManager.setAchievementProgression("half", 50, false);
		idle();
		assertEquals(100f, ScoreManager.getAchievementProgression("first"), 0f);
		assertEquals(0f, ScoreManager.getAchievementProgression("half"), 0f);
		assertEquals(0f, ScoreManager.getAchievementProgression("other"), 0f);

		ScoreManager.showLeaderboards();
		ScoreManager.showAchievements();
		idle();
		// Both screens are started for result under RC_UNUSED, in the order they were asked for,
		// so both reads give the same code.
		assertEquals(GooglePlayGamesImplementation.RC_UNUSED, shadowOf(game).getNextStartedActivityForResult().requestCode);
		assertEquals(GooglePlayGamesImplementation.RC_UNUSED, shadowOf(game).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void signInNeedingResolutionStartsItAndCancelFails()
	{
		GoogleApiClient.setSignInRequired(true);
		launch();
		assertFalse(ScoreManager.loggedInScoreServer());

		ScoreManager.loginScoreServer();
		idle();
		// With sign-in required, the stub's connect fails with a resolution intent, and that
		// intent is started under RC_RESOLVE.
		assertEquals(GameHelper.RC_RESOLVE, shadowOf(game).getNextStartedActivityForResult().requestCode);
		game.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertFalse(ScoreManager.loggedInScoreServer());
		assertFalse(calls.contains("onAchievementsLoaded()"));

		// Cleared before the OK result so that the connect following it succeeds in the stub.
		GoogleApiClient.setSignInRequired(false);
		game.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_OK, null);
		idle();
		assertTrue(ScoreManager.loggedInScoreServer());
		assertTrue(calls.contains("onAchievementsLoaded()"));
	}
}
