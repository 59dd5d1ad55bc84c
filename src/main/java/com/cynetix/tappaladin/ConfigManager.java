/*
 * Singleton registry of named config entries, kept in add order. An entry's index is the key
 * shared with the screen that builds views through createViewAt and reads them back through
 * updateValueAt. startUpdate and finishUpdate bracket a batch of updates toward TapPaladin. The
 * save file holds a name line followed by a value line for each entry.
 */
package com.cynetix.tappaladin;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class ConfigManager
{
	private static ConfigManager mInstance;
	private Vector<Value> mValues;
	private String mSaveDir;
	
	private ConfigManager()
	{
		mValues = new Vector<Value>();
		
		// The directory is created when the singleton is first built.
		mSaveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fm";
		
		File saveDir = new File(mSaveDir);
		saveDir.mkdirs();
	}
	
	public static ConfigManager getInstance()
	{
		if(mInstance == null)
			mInstance = new ConfigManager();
		return mInstance;
	}
	
	public String getSaveDirectory()
	{
		return mSaveDir;
	}
	
	public void addInt(String name, int value)
	{
		mValues.add(new IntValue(name, value));
	}
	
	public void addFloat(String name, float value)
	{
		mValues.add(new FloatValue(name, value));
	}
	
	public void addBoolean(String name, boolean value)
	{
		mValues.add(new BooleanValue(name, value));
	}
	
	public int getValuesCount()
	{
		return mValues.size();
	}
	
	public String getNameAt(int index)
	{
		// index must lie in 0 to getValuesCount()-1, or Vector throws.
		return mValues.get(index).getName();
	}
	
	public void createViewAt(int index, Context context, ViewGroup configLayout)
	{
		mValues.get(index).createView(context, configLayout);
	}
	
	public void startUpdate()
	{
		TapPaladin.startUpdateConfig();
	}
	
	public void finishUpdate()
	{
		TapPaladin.finishUpdateConfig();
	}
	
	public void updateValueAt(int index, View v)
	{
		mValues.get(index).updateValue(v);
	}
	
	public void saveValuesTo(String filename)
	{
		try
		{
			// Overwrites any existing file. For entries a=3 and b=true, it writes the four lines
			// a, 3, b, true.
			BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
			
			for(Value value : mValues)
			{
				writer.write(value.getName());
				writer.newLine();
				writer.write(value.toString());
				writer.newLine();
			}
			
			writer.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void loadValuesFrom(String filename)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(filename));
			
			// Lines are read in name/value pairs. Unknown names are skipped, and the first entry
			// with a matching name takes the value. Parse errors from readFromString are not
			// IOExceptions, so they leave this method, after the file is closed.
			try
			{
				// With an odd line count, the last name gets a null value, which readFromString
				// then parses.
				while(reader.ready())
				{
					String name = reader.readLine();
					String value = reader.readLine();
					
					for(Value v : mValues)
					{
						// compareTo returning 0 means exact, case-sensitive equality.
						if(v.getName().compareTo(name) == 0)
						{
							v.readFromString(value);
							break;
						}
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
