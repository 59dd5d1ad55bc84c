/*
 * Lists what ScoreManager needs from a score service: setup and login, whether achievements can be
 * sent, the dashboard, leaderboard and achievement screens, and scores and achievement progress by
 * id, the latter set absolutely or relative.
 */
package com.cynetix.framework;

/**
 * A score and achievement service joined through ScoreManager.
 */
public interface ScoreManagerImplementation
{
	void initialize();

	void login();

	boolean isLoggedIn();

	boolean canSubmitAchievement();

	void showDashboard();

	void showLeaderboards();

	void showAchievements();

	void submitScore(String leaderboardId, int score);

	int getScore(String leaderboardId);

	void setAchievementProgression(String achievementId, float progression, boolean relative);

	float getAchievementProgression(String achievementId);
}
