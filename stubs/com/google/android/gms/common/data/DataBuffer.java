// Stand-in for Google Play services' DataBuffer: the results of one load, read by index.
package com.google.android.gms.common.data;

import java.util.Collections;
import java.util.List;

public class DataBuffer<T>
{
	private List<T> m_Items;

	public DataBuffer(List<T> ao_Items)
	{
		m_Items = ao_Items;
	}

	public int getCount()
	{
		return m_Items.size();
	}

	public T get(int ai_Index)
	{
		return m_Items.get(ai_Index);
	}

	/** Lets the load's results go; the buffer reads as empty afterwards. */
	public void close()
	{
		m_Items = Collections.emptyList();
	}
}
