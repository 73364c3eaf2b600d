// Stand-in for Google Play services' ConnectionResult: why a client could not connect, and the
// screen that can resolve it. The codes keep their published values.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int SERVICE_INVALID = 9;

	private final int m_ErrorCode;
	private final Intent m_Resolution;

	public ConnectionResult(int ai_ErrorCode, Intent ao_Resolution)
	{
		m_ErrorCode = ai_ErrorCode;
		m_Resolution = ao_Resolution;
	}

	public int getErrorCode()
	{
		return m_ErrorCode;
	}

	public boolean hasResolution()
	{
		return m_Resolution != null;
	}

	public void startResolutionForResult(Activity ao_Activity, int ai_RequestCode) throws IntentSender.SendIntentException
	{
		// Play services does nothing without a resolution; this stub starts the activity even
		// then.
		ao_Activity.startActivityForResult(m_Resolution, ai_RequestCode);
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{errorCode=" + m_ErrorCode + ", resolution=" + m_Resolution + "}";
	}
}
