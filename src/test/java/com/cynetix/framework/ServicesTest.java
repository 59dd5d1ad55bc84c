/*
 * Drives the launched game's interstitial, offer-wall and analytics paths against the Chartboost,
 * Tapjoy and Flurry stubs, checking their static state and the recorded calls. The stubs keep
 * state across calls, so each test clears what it counts before asserting.
 */
package com.cynetix.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ServicesTest extends GameTest
{
	@Test
	public void interstitialsCacheShowAndTakeTheBackKey()
	{
		launch();
		AdManager.cacheInterstitial("level");
		// An empty place name is expected to be cached under Chartboost's Default place, as the
		// check below shows.
		AdManager.cacheInterstitial("");
		idle();
		assertTrue(Chartboost.hasInterstitial("level") && Chartboost.hasInterstitial("Default"));

		AdManager.showInterstitial("level");
		idle();
		assertTrue(calls.contains("canShowInterstitial(level)"));
		assertEquals("level", Chartboost.getShownInterstitial());

		// The first press is taken by the shown interstitial and leaves the activity running; only
		// the second, with nothing shown, finishes it.
		pressBack();
		assertNull(Chartboost.getShownInterstitial());
		assertFalse(game.isFinishing());
		pressBack();
		assertTrue(game.isFinishing());
	}

	/**
	 * Sends both halves of a key press, down then up, as a device does.
	 */
	private void pressBack()
	{
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void tapjoyPointsReachNativeOnceAndAreSpent()
	{
		launch();
		// Before initTapjoy there is no Tapjoy instance, so no offer wall may start.
		TapjoyManager.showTapjoyOffers();
		assertNull(shadowOf(game).getNextStartedActivity());

		TapjoyManager.initTapjoy("key", "secret");
		TapjoyManager.showTapjoyOffers();
		assertEquals("com.tapjoy.SHOW_OFFERS", shadowOf(game).getNextStartedActivity().getAction());

		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(50);
		calls.clear();
		// Two pause and resume cycles, yet one delivery of 50 is expected: the points reach native
		// once, not on every resume.
		controller.pause().resume();
		idle();
		controller.pause().resume();
		idle();
		assertEquals(Collections.singletonList("getUpdatedTapjoyPoints(50)"), calls);

		// A total that can't be spent is not delivered.
		calls.clear();
		TapjoyManager.getInstance().getUpdatePoints("points", 30);
		idle();
		assertEquals(Collections.emptyList(), calls);
	}

	@Test
	public void analyticsEventsReachTheSdk()
	{
		launch();
		FlurryAgent.getLoggedEvents().clear();
		GameActivity.logEvent("level_won", new String[] { "level", "stars" }, new String[] { "3", "2" });
		GameActivity.trackEvent("shop", "open", "menu", 1);
		idle();
		// The Flurry stub prints parameters sorted by key, which fixes the order in these strings.
		assertEquals(Arrays.asList("level_won {level=3, stars=2}", "shop {action=open, label=menu, value=1}"),
				FlurryAgent.getLoggedEvents());

		// With no analytics implementation, the event is expected to be dropped without throwing,
		// so the count stays at the earlier two.
		GameActivity.mAnalyticsImplementation = null;
		GameActivity.trackEvent("shop", "close", "menu", 1);
		idle();
		assertEquals(2, FlurryAgent.getLoggedEvents().size());
	}
}
