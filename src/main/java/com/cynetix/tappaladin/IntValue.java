/*
 * A named int config entry edited in a signed numeric EditText. updateValue parses the text,
 * stores it and passes it to TapPaladin.setConfigIntValue. toString and readFromString serve the
 * save file.
 */
package com.cynetix.tappaladin;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

class IntValue implements Value
{
	private String mName;
	private int mValue;
	
	IntValue(String name, int value)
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
		EditText et = new EditText(context);
		// No decimal flag, matching the integer parsing below.
		et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		et.setText(toString());
		configLayout.addView(et);
	}

	@Override
	public void updateValue(View v)
	{
		readFromString(((EditText)v).getText().toString());
		TapPaladin.setConfigIntValue(mName, mValue);
	}
	
	@Override
	public String toString() 
	{
		return String.valueOf(mValue);
	}

	@Override
	public void readFromString(String value) 
	{
		// Decimals are rejected: "2" gives 2, while "2.0" throws NumberFormatException and leaves
		// mValue unchanged.
		mValue = new Integer(value);
	}
}
