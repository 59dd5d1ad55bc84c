// Stand-in for the cocos2d-x engine's helper: keeps whether music and effects are paused. No
// sound is played.
package org.cocos2dx.lib;

public class Cocos2dxHelper
{
	private static boolean sBackgroundMusicPaused;
	private static boolean sEffectsPaused;

	public static void pauseBackgroundMusic()
	{
		sBackgroundMusicPaused = true;
	}

	public static void resumeBackgroundMusic()
	{
		sBackgroundMusicPaused = false;
	}

	public static void pauseAllEffects()
	{
		sEffectsPaused = true;
	}

	public static void resumeAllEffects()
	{
		sEffectsPaused = false;
	}

	public static boolean isBackgroundMusicPaused()
	{
		return sBackgroundMusicPaused;
	}

	public static boolean isEffectsPaused()
	{
		return sEffectsPaused;
	}
}
