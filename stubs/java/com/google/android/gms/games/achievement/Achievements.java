// Stand-in for Google Play games services' Achievements: keeps the unlocked achievements in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Achievements
{
	public interface LoadAchievementsResult
	{
		Status getStatus();

		AchievementBuffer getAchievements();

		void release();
	}

	private final Set<String> mUnlocked = new LinkedHashSet<String>();

	/**
	 * Lists only unlocked ids and ignores forceReload; the real load returns every achievement of
	 * the game with its state, and answers later.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload)
	{
		List<Achievement> list = new ArrayList<Achievement>();
		for (String id : mUnlocked)
		{
			list.add(new Achievement(id, Achievement.STATE_UNLOCKED));
		}
		final AchievementBuffer buffer = new AchievementBuffer(list);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult()
		{
			public Status getStatus()
			{
				return new Status(0);
			}

			public AchievementBuffer getAchievements()
			{
				return buffer;
			}

			public void release()
			{
				buffer.close();
			}
		});
	}

	public void unlock(GoogleApiClient client, String achievementId)
	{
		mUnlocked.add(achievementId);
	}

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}
}
