// Stand-in for Google Play games services' LeaderboardScore.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * A class here; in Play services this is an interface.
 */
public class LeaderboardScore
{
	private final Player mScoreHolder;
	private final long mRawScore;

	public LeaderboardScore(Player scoreHolder, long rawScore)
	{
		mScoreHolder = scoreHolder;
		mRawScore = rawScore;
	}

	public Player getScoreHolder()
	{
		return mScoreHolder;
	}

	public long getRawScore()
	{
		return mRawScore;
	}
}
