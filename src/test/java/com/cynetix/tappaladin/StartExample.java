package com.cynetix.tappaladin;

import static org.robolectric.Shadows.shadowOf;


import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;


import com.android.vending.billing.LocalBillingService;
import com.cynetix.natives.ShadowGameActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as a device would and prints the calls that reached the native side. Not a
 * test: run it with mvn -B test -Dtest=StartExample.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start()
	{
		// The device's Play Store, selling one product.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				bind, new ComponentName("com.android.vending", "LocalBillingService"),
				new LocalBillingService(Collections.singletonMap("gold", "$0.99")));

		Robolectric.buildActivity(TapPaladin.class).setup();
		shadowOf(Looper.getMainLooper()).idle();

		for (String call : ShadowGameActivity.calls)
		{
			System.out.println(call);
		}
	}
}
