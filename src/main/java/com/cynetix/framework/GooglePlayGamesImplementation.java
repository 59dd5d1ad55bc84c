/*
 * Implements the score-manager interface on Google Play Games. A GameHelper manages the sign-in
 * client through the activity's start, stop and activity-result calls. Once sign-in succeeds, the
 * class loads the unlocked achievements and, if a leaderboard id was given, the player's score. It
 * caches both and notifies ScoreManager on the GL thread. Requests that open screens or change
 * data are posted to the UI handler, while getScore and getAchievementProgression only read the
 * caches, so they report 0 until the loads have finished.
 */
package com.cynetix.framework;

import android.content.Intent;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.HashMap;

public class GooglePlayGamesImplementation implements ScoreManagerImplementation, GameHelper.GameHelperListener
{
	/**
	 * Request code shared by both screens launched below; nothing in this class checks it when
	 * results come back.
	 */
	public static final int RC_UNUSED = 5001;

	private GameActivity mGame;
	private GameHelper mHelper;
	private String mLeaderboardId;
	/**
	 * -1 means no score has been loaded yet; getScore reports 0 in that case.
	 */
	private int mBestScore;
	/**
	 * Holds only achievements known to be unlocked, always with the value true; a missing key
	 * reads as 0 progress.
	 */
	private HashMap<String, Boolean> mAchievements;

	public GooglePlayGamesImplementation(GameActivity game, String leaderboardId)
	{
		mGame = game;
		mBestScore = -1;
		mLeaderboardId = leaderboardId;

		mHelper = new GameHelper(mGame, GameHelper.CLIENT_GAMES);
		// Registers this object as the listener, so GameHelper calls onSignInSucceeded and
		// onSignInFailed here.
		mHelper.setup(this);

		mAchievements = new HashMap<String, Boolean>();
	}

	public void onStart()
	{
		mHelper.onStart(mGame);
	}

	public void onStop()
	{
		mHelper.onStop();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initialize()
	{
	}

	@Override
	public void onSignInFailed()
	{
	}

	@Override
	public void onSignInSucceeded()
	{
		GameActivity.post(new Runnable()
		{
			@Override
			public void run()
			{
				Games.Achievements.load(mHelper.getApiClient(), true).setResultCallback(
						new ResultCallback<Achievements.LoadAchievementsResult>()
						{
							@Override
							public void onResult(Achievements.LoadAchievementsResult result)
							{
								onAchievementsLoaded(result.getStatus(), result.getAchievements());
								// The result is released only after onAchievementsLoaded has
								// copied the unlocked ids out of it.
								result.release();
							}
						});

				if (mLeaderboardId != null && !mLeaderboardId.isEmpty())
				{
					// Requests one all-time social score centred on the player;
					// onLeaderboardScoresLoaded then looks for the current player's entry in it.
					Games.Leaderboards
							.loadPlayerCenteredScores(mHelper.getApiClient(), mLeaderboardId,
									LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 1).setResultCallback(
									new ResultCallback<Leaderboards.LoadScoresResult>()
									{
										@Override
										public void onResult(Leaderboards.LoadScoresResult result)
										{
											onLeaderboardScoresLoaded(result.getStatus(), result.getLeaderboard(), result.getScores());
											result.release();
										}
									});
				}
			}
		});
	}

	@Override
	public void login()
	{
		GameActivity.post(new Runnable()
		{
			@Override
			public void run()
			{
				mHelper.beginUserInitiatedSignIn();
			}
		});
	}

	@Override
	public boolean isLoggedIn()
	{
		return mHelper.isSignedIn();
	}

	@Override
	public boolean canSubmitAchievement()
	{
		return isLoggedIn();
	}

	@Override
	public void showDashboard()
	{
	}

	@Override
	public void showLeaderboards()
	{
		GameActivity.post(new Runnable()
		{
			@Override
			public void run()
			{
				mGame.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), RC_UNUSED);
			}
		});
	}

	@Override
	public void showAchievements()
	{
		GameActivity.post(new Runnable()
		{
			@Override
			public void run()
			{
				mGame.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), RC_UNUSED);
			}
		});
	}

	@Override
	public void submitScore(final String leaderboardId, final int score)
	{
		GameActivity.post(new Runnable()
		{
			@Override
			public void run()
			{
				Games.Leaderboards.submitScore(mHelper.getApiClient(), leaderboardId, score);
			}
		});
	}

	@Override
	public int getScore(String leaderboardId)
	{
		// The leaderboardId argument is ignored; the method returns the one cached score loaded
		// from mLeaderboardId, for example 1500 after a load, or 0 before any load.
		if (mBestScore > -1) return mBestScore;
		return 0;
	}

	@Override
	public void setAchievementProgression(final String achievementId, float progression, boolean relative)
	{
		// Only a value of 100 or more does anything: 99.5 is dropped and 100 unlocks the
		// achievement. The relative flag is never read.
		if (progression >= 100f)
		{
			GameActivity.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The cache is updated inside the posted run, so getAchievementProgression
					// returns 100 only after this runnable has executed.
					mAchievements.put(achievementId, true);
					Games.Achievements.unlock(mHelper.getApiClient(), achievementId);
				}
			});
		}
	}

	@Override
	public float getAchievementProgression(String achievementId)
	{
		Boolean achievement = mAchievements.get(achievementId);
		// The null check guards the unboxing of the Boolean; an absent id returns 0.
		if (achievement != null && achievement) return 100f;
		return 0f;
	}

	private void onLeaderboardScoresLoaded(final Status status, final Leaderboard leaderboard, final LeaderboardScoreBuffer data)
	{
		// A failed load leaves mBestScore unchanged and does not notify ScoreManager.
		if (!status.isSuccess()) return;

		LeaderboardScore myScore = null;
		for (LeaderboardScore score : data)
		{
			if (score.getScoreHolder().getPlayerId().equals(Games.Players.getCurrentPlayerId(mHelper.getApiClient())))
			{
				myScore = score;
				break;
			}
		}
		if (myScore == null) return;

		// getRawScore returns a long, and the cast keeps the value unchanged whenever it fits in
		// an int.
		final int points = (int) myScore.getRawScore();
		mBestScore = points;
		data.close();

		GameActivity.postOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				ScoreManager.onScoreLoaded(points);
			}
		});
	}

	private void onAchievementsLoaded(final Status status, final AchievementBuffer data)
	{
		if (!status.isSuccess()) return;

		for (Achievement achievement : data)
		{
			// Only unlocked achievements are copied; revealed or hidden ones leave no entry in the
			// cache.
			if (achievement.getState() == Achievement.STATE_UNLOCKED)
			{
				mAchievements.put(achievement.getAchievementId(), true);
			}
		}
		data.close();

		// Notifies ScoreManager on the GL thread only after the cache has been filled, so reads
		// made from that callback already see the unlocked ids.
		GameActivity.postOnGLThread(new Runnable()
		{
			@Override
			public void run()
			{
				ScoreManager.onAchievementsLoaded();
			}
		});
	}
}
