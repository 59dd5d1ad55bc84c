// Stand-in for Google Play services' data buffers: a list read once.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataBuffer<T> implements Iterable<T>
{
	private final List<T> mItems;

	public DataBuffer(List<T> items)
	{
		mItems = new ArrayList<T>(items);
	}

	@Override
	public Iterator<T> iterator()
	{
		return mItems.iterator();
	}

	public void close()
	{
		mItems.clear();
	}
}
