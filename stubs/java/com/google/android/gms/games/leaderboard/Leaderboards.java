// Stand-in for Google Play games services' Leaderboards: keeps each leaderboard's best score per
// player in memory. Every time span and collection holds all of them.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards
{
	public interface LoadScoresResult
	{
		Status getStatus();

		Leaderboard getLeaderboard();

		LeaderboardScoreBuffer getScores();

		void release();
	}

	private final Map<String, Map<String, Long>> mBestScores = new HashMap<String, Map<String, Long>>();

	/**
	 * Higher always counts as better here, while a real leaderboard can be set to rank lower
	 * scores first.
	 */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		Map<String, Long> scores = mBestScores.get(leaderboardId);
		if (scores == null)
		{
			scores = new HashMap<String, Long>();
			mBestScores.put(leaderboardId, scores);
		}
		String playerId = Games.Players.getCurrentPlayerId(client);
		Long best = scores.get(playerId);
		if (best == null || score > best)
			scores.put(playerId, score);
	}

	/**
	 * The player's score first, then the scores ranked after it, up to maxResults.
	 */
	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId,
			int span, int leaderboardCollection, int maxResults)
	{
		final List<LeaderboardScore> list = new ArrayList<LeaderboardScore>();
		Map<String, Long> scores = mBestScores.get(leaderboardId);
		Long own = scores == null ? null : scores.get(Games.Players.getCurrentPlayerId(client));
		if (own != null)
		{
			for (Map.Entry<String, Long> entry : scores.entrySet())
			{
				// Only scores at or below the player's are kept, so no higher-ranked player
				// appears, unlike Play services, whose centred window includes players above.
				if (entry.getValue() <= own)
					list.add(new LeaderboardScore(new Player(entry.getKey()), entry.getValue()));
			}
			list.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
		}
		final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(list.subList(0, Math.min(maxResults, list.size())));
		return new PendingResult<LoadScoresResult>(new LoadScoresResult()
		{
			public Status getStatus()
			{
				return new Status(0);
			}

			public Leaderboard getLeaderboard()
			{
				return new Leaderboard();
			}

			public LeaderboardScoreBuffer getScores()
			{
				return buffer;
			}

			public void release()
			{
				buffer.close();
			}
		});
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}
}
