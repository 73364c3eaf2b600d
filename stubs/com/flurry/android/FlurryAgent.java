// Stand-in for Flurry's analytics agent: the analytics service is not rebuilt; sessions are logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	public static void onStartSession(Context ao_Context, String ao_ApiKey)
	{
		Log.i("FlurryAgent", "session started for " + ao_Context.getClass().getSimpleName() + " with key " + ao_ApiKey);
	}

	public static void onEndSession(Context ao_Context)
	{
		Log.i("FlurryAgent", "session ended for " + ao_Context.getClass().getSimpleName());
	}
}
