/*
 * A named float config entry edited in a signed decimal EditText. updateValue parses the text,
 * stores it and passes it to TapPaladin.setConfigFloatValue. The same toString and readFromString
 * pair serves the save file.
 */
package com.cynetix.tappaladin;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

class FloatValue implements Value
{
	private String mName;
	private float mValue;
	
	FloatValue(String name, float value)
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
		EditText editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		editText.setText(toString());
		configLayout.addView(editText);
	}

	@Override
	public void updateValue(View v)
	{
		readFromString(((EditText)v).getText().toString());
		TapPaladin.setConfigFloatValue(mName, mValue);
	}
	
	@Override
	public String toString() 
	{
		return String.valueOf(mValue);
	}

	@Override
	public void readFromString(String value) 
	{
		// Text such as "1.5" parses. Empty or non-numeric text throws NumberFormatException, so
		// mValue and the TapPaladin value stay unchanged.
		mValue = new Float(value);
	}
}
