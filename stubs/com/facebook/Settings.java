// Stand-in for the Facebook SDK's Settings: Facebook's servers are not reached, so publishing
// the app's install is only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class Settings
{
	public static void publishInstallAsync(Context ao_Context, String ao_ApplicationId)
	{
		Log.i("Facebook", "install of " + ao_Context.getPackageName() + " published for app " + ao_ApplicationId);
	}
}
