/*
 * A named boolean config entry shown as a ToggleButton. updateValue reads the button and sends the
 * value to TapPaladin.setConfigBoolValue. toString and readFromString carry it to and from the
 * save file.
 */
package com.cynetix.tappaladin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

class BooleanValue implements Value
{
	private String mName;
	private boolean mValue;
	
	BooleanValue(String name, boolean value)
	{
		mName = name;
		mValue = value;
	}
	
	@Override
	public String getName()
	{
		return mName;
	}

	@Override
	public void createView(Context context, ViewGroup configLayout)
	{
		ToggleButton tb = new ToggleButton(context);
		tb.setChecked(mValue);
		configLayout.addView(tb);
	}

	@Override
	public void updateValue(View v)
	{
		mValue = ((ToggleButton)v).isChecked();
		TapPaladin.setConfigBoolValue(mName, mValue);
	}
	
	@Override
	public String toString() 
	{
		return String.valueOf(mValue);
	}

	@Override
	public void readFromString(String value) 
	{
		// Only the text "true", in any case, yields true. Other text, or null, yields false.
		mValue = new Boolean(value);
	}
}
