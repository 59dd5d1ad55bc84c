package com.cynetix.tappaladin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ConfigManager entry. toString gives the value in its save-file form.
 */
interface Value
{
	String getName();

	/**
	 * Adds the entry's editor to configLayout.
	 */
	void createView(Context context, ViewGroup configLayout);

	/**
	 * Reads the value from the editor made by createView and pushes it to native code.
	 */
	void updateValue(View v);

	void readFromString(String value);
}
