/*
 * Base for the Robolectric tests. launch builds and resumes TapPaladin and then runs the work it
 * posted to the main looper; calls lists the native calls the shadow captured.
 */
package com.cynetix.framework;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynetix.natives.ShadowGameActivity;
import com.cynetix.tappaladin.TapPaladin;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches TapPaladin as the device does; the native side's calls are read from calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	/**
	 * Static in ShadowGameActivity, so it spans tests; clearCalls empties it before each one.
	 */
	protected final List<String> calls = ShadowGameActivity.calls;
	protected ActivityController<TapPaladin> controller;
	protected TapPaladin game;

	@Before
	public void clearCalls()
	{
		calls.clear();
	}

	protected void launch()
	{
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(TapPaladin.class).setup();
		game = controller.get();
		idle();
	}

	protected static void idle()
	{
		// Runs every task queued on the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
