// Stand-in for the Facebook SDK's UiLifecycleHelper: it only keeps what it is given.
package com.facebook;

import android.app.Activity;

public class UiLifecycleHelper
{
	private final Activity m_Activity;
	private final Session.StatusCallback m_Callback;

	public UiLifecycleHelper(Activity ao_Activity, Session.StatusCallback ao_Callback)
	{
		m_Activity = ao_Activity;
		m_Callback = ao_Callback;
	}
}
