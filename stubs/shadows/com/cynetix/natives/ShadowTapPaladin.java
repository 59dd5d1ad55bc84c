// Stand-in for the game's native side: TapPaladin's native config bridge, recorded.
package com.cynetix.natives;

import com.cynetix.tappaladin.TapPaladin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each TapPaladin config method only appends a call string to ShadowGameActivity.calls, storing no
 * value.
 */
@Implements(TapPaladin.class)
public class ShadowTapPaladin extends ShadowGameActivity
{
	@Implementation
	protected static void startUpdateConfig()
	{
		record("startUpdateConfig");
	}

	@Implementation
	protected static void finishUpdateConfig()
	{
		record("finishUpdateConfig");
	}

	@Implementation
	protected static void setConfigBoolValue(String name, boolean value)
	{
		record("setConfigBoolValue", name, value);
	}

	@Implementation
	protected static void setConfigIntValue(String name, int value)
	{
		record("setConfigIntValue", name, value);
	}

	@Implementation
	protected static void setConfigFloatValue(String name, float value)
	{
		record("setConfigFloatValue", name, value);
	}
}
