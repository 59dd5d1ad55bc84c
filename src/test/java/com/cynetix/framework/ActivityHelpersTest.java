/*
 * Launches the game under Robolectric and checks the activity-side helpers that native code calls.
 * It covers the engine view and startup call, lifecycle and focus reaching the services, the wait
 * dialog, opening URLs, the network check and exit, and the config screen's edit, save and load.
 * Helpers that post their work are followed by idle before anything is checked, and native calls
 * are read from the shared calls list.
 */
package com.cynetix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.InputFilter;
import android.text.SpannedString;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cynetix.tappaladin.ConfigManager;
import com.cynetix.tappaladin.ConfigScreen;
import com.cynetix.tappaladin.TapPaladin;
import com.flurry.android.FlurryAgent;
import com.chartboost.sdk.Chartboost;

import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ActivityHelpersTest extends GameTest
{
	@Test
	public void startShowsTheEngineAndJoinsTheImplementations()
	{
		launch();

		// The engine's GL view is the activity's content, and the first native call recorded is
		// setSystemValues.
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals("setSystemValues(1.0, " + Build.MODEL + ", false)", calls.get(0));
		assertTrue(GameActivity.mInAppImplementation instanceof InAppBillingV3);
		assertTrue(GameActivity.mAnalyticsImplementation instanceof FlurryAnalytics);
		// launch alone leaves ScoreManager logged in here.
		assertTrue(ScoreManager.loggedInScoreServer());
		AdManager.cacheInterstitial("start");
		// The interstitial request reaches the ad SDK only after the main looper runs.
		idle();
		assertTrue(Chartboost.hasInterstitial("start"));
	}

	@Test
	public void lifecycleAndFocusReachTheServicesAndTheEngine()
	{
		launch();
		// A running analytics session shows as a non-null API key; the stop below clears it.
		assertNotNull(FlurryAgent.getSessionApiKey());
		assertEquals("onResume", Chartboost.getLifecycle());

		controller.pause();
		assertEquals("onPause", Chartboost.getLifecycle());
		// Focus loss pauses background music and effects; regaining focus resumes both, and both
		// changes reach native code.
		controller.windowFocusChanged(false);
		assertTrue(Cocos2dxHelper.isBackgroundMusicPaused() && Cocos2dxHelper.isEffectsPaused());
		controller.resume().windowFocusChanged(true);
		assertFalse(Cocos2dxHelper.isBackgroundMusicPaused() || Cocos2dxHelper.isEffectsPaused());
		assertTrue(calls.containsAll(Arrays.asList("onFocusChanged(false)", "onFocusChanged(true)")));

		// Stopping ends the analytics session, moves the ad SDK to onStop and logs out of the
		// score server.
		controller.pause().stop();
		assertNull(FlurryAgent.getSessionApiKey());
		assertEquals("onStop", Chartboost.getLifecycle());
		assertFalse(ScoreManager.loggedInScoreServer());
		controller.destroy();
		assertEquals("onDestroy", Chartboost.getLifecycle());
	}

	@Test
	public void waitDialogShowsOnce()
	{
		launch();
		GameActivity.showWaitDialog();
		// A second show while the dialog is open adds no dialog.
		GameActivity.showWaitDialog();
		idle();
		assertEquals(1, showingDialogs());

		GameActivity.hideWaitDialog();
		idle();
		assertEquals(0, showingDialogs());

		// A hide right after a show closes the dialog that show opens.
		GameActivity.showWaitDialog();
		GameActivity.hideWaitDialog();
		idle();
		assertEquals(0, showingDialogs());
	}

	private static int showingDialogs()
	{
		// ShadowDialog keeps every dialog ever shown, so only those still showing are counted.
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			if (dialog.isShowing()) ++n;
		}
		return n;
	}

	@Test
	public void urlsOpenOutsideAndInside()
	{
		launch();
		GameActivity.openUrl("http://localhost/a");
		idle();
		// openUrl hands the address to another app through an ACTION_VIEW intent.
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/a", view.getDataString());

		GameActivity.openUrlInside("http://localhost/b");
		idle();
		Intent inside = shadowOf(game).getNextStartedActivity();
		assertEquals(IngameWebView.class.getName(), inside.getComponent().getClassName());
		// Building IngameWebView from the started intent checks that the PassURL extra reaches its
		// WebView.
		IngameWebView page = Robolectric.buildActivity(IngameWebView.class, inside).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://localhost/b", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void internetCheckAndExit()
	{
		launch();
		assertTrue(GameActivity.checkInternetConnection());
		// With no active network the check fails.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(GameActivity.checkInternetConnection());

		GameActivity.exitApplication();
		idle();
		// exitApplication finishes the activity once its post runs.
		assertTrue(game.isFinishing());
	}

	@Test
	public void configScreenEditsSavesAndLoads() throws Exception
	{
		launch();
		ConfigManager config = ConfigManager.getInstance();
		// One entry of each type. The screen adds a label and then an editor for each entry in the
		// order added, giving six rows: lives at 0 and 1, speed at 2 and 3, sound at 4 and 5.
		config.addInt("lives", 3);
		config.addFloat("speed", 1.5f);
		config.addBoolean("sound", true);
		TapPaladin.showConfigScreen();
		idle();
		ConfigScreen screen = Robolectric.buildActivity(ConfigScreen.class, shadowOf(game).getNextStartedActivity()).setup().get();
		LinearLayout rows = (LinearLayout) ((ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(6, rows.getChildCount());
		assertEquals("speed", ((TextView) rows.getChildAt(2)).getText().toString());
		assertEquals("1.5", ((EditText) rows.getChildAt(3)).getText().toString());
		// The float editor's key listener is also an InputFilter; a null result means it accepts
		// the negative decimal unchanged.
		assertNull(((InputFilter) ((EditText) rows.getChildAt(3)).getKeyListener()).filter("-0.5", 0, 4, new SpannedString(""), 0, 0));

		((EditText) rows.getChildAt(1)).setText("5");
		((ToggleButton) rows.getChildAt(5)).setChecked(false);
		// Cleared so that only the calls made by closing the screen remain.
		calls.clear();
		// Back pushes every entry, edited or not, between startUpdateConfig and
		// finishUpdateConfig.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("startUpdateConfig()", "setConfigIntValue(lives, 5)", "setConfigFloatValue(speed, 1.5)",
				"setConfigBoolValue(sound, false)", "finishUpdateConfig()"), calls);

		// Save, add a name no entry has, change a value, load: the saved values come back.
		String file = config.getSaveDirectory() + "/fmconfig.txt";
		// Menu item 1 saves; each entry becomes a name line and then a value line, in the order
		// added.
		shadowOf(screen).clickMenuItem(1);
		assertEquals(Arrays.asList("lives", "5", "speed", "1.5", "sound", "false"), Files.readAllLines(Paths.get(file)));
		try (FileWriter writer = new FileWriter(file, true))
		{
			writer.write("ghost\n7\n");
		}
		((EditText) rows.getChildAt(1)).setText("9");
		// Menu item 0 loads, restoring lives to the saved 5 over the unsaved 9; the ghost pair at
		// the end does not stop the load.
		shadowOf(screen).clickMenuItem(0);
		assertEquals("5", ((EditText) rows.getChildAt(1)).getText().toString());
		assertFalse(((ToggleButton) rows.getChildAt(5)).isChecked());
	}
}
