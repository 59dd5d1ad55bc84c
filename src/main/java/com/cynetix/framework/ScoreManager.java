/*
 * Static front for score and achievement services. init stores one ScoreManagerImplementation, and
 * every other method forwards to it unchanged. init must therefore run before any of them, or the
 * call hits a null field. The two native methods are entry points implemented in native code.
 */
package com.cynetix.framework;

public class ScoreManager {
	
	private static ScoreManagerImplementation mImplementation;
	
	/**
	 * Private constructor, since only the static methods are used.
	 */
	private ScoreManager(){}
	
	/**
	 * A later call replaces the implementation for every caller.
	 */
	public static void init(ScoreManagerImplementation impl) {
		mImplementation = impl;
	}
	
	public static void initialize() {
		mImplementation.initialize();
	}
	
	public static void loginScoreServer() {
		mImplementation.login();
	}
	
	public static boolean loggedInScoreServer() {
		return mImplementation.isLoggedIn();
	}
	
	public static boolean canSubmitAchievement() {
		return mImplementation.canSubmitAchievement();
	}
	
	public static void showDashboard() {
		mImplementation.showDashboard();
	}
	
	public static void showLeaderboards() {
		mImplementation.showLeaderboards();
	}
	
	public static void showAchievements() {
		mImplementation.showAchievements();
	}
	
	public static void submitScore(String categoryId, int score) {
		mImplementation.submitScore(categoryId, score);
	}
	
	public static int getScore(String categoryId) {
		return mImplementation.getScore(categoryId);
	}
	
	public static void setAchievementProgression(String catId, float progression, boolean complete) {
		mImplementation.setAchievementProgression(catId, progression, complete);
	}
	
	public static float getAchievementProgression(String catId) {
		return mImplementation.getAchievementProgression(catId);
	}
	
	/*
	 * Native callback
	 */
	public static native void onScoreLoaded(int score);
	
	/*
	 * Native callback
	 */
	public static native void onAchievementsLoaded();
	
}
