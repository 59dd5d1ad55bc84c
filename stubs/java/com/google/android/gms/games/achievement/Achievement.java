// Stand-in for Google Play games services' Achievement.
package com.google.android.gms.games.achievement;

/**
 * A class here; in Play services Achievement is an interface.
 */
public class Achievement
{
	public static final int STATE_UNLOCKED = 0;

	private final String mAchievementId;
	private final int mState;

	public Achievement(String achievementId, int state)
	{
		mAchievementId = achievementId;
		mState = state;
	}

	public String getAchievementId()
	{
		return mAchievementId;
	}

	public int getState()
	{
		return mState;
	}
}
