// Stand-in for the game's native side: each native method of the project records its call here,
// in order, as "name(arg, arg)".
package com.cynetix.natives;

import com.cynetix.framework.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs these bodies in place of GameActivity's, so each only appends its name and
 * arguments to the shared calls list.
 */
@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity
{
	public static final List<String> calls = new ArrayList<String>();

	static void record(String name, Object... args)
	{
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; ++i)
		{
			call.append(i > 0 ? ", " : "").append(String.valueOf(args[i]));
		}
		calls.add(call.append(')').toString());
	}

	@Implementation
	protected static void onFocusChanged(boolean focused)
	{
		record("onFocusChanged", focused);
	}

	@Implementation
	protected static void onInAppDetailsFetched()
	{
		record("onInAppDetailsFetched");
	}

	@Implementation
	protected static void onTransactionComplete(String productId, int result)
	{
		record("onTransactionComplete", productId, result);
	}

	@Implementation
	protected static void setSystemValues(float contentScale, String deviceName, boolean supportsExtension)
	{
		record("setSystemValues", contentScale, deviceName, supportsExtension);
	}
}
