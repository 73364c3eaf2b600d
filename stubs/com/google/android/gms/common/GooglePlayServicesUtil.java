// Stand-in for GooglePlayServicesUtil: reads from the device whether the Google Play services
// package is installed and enabled.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil
{
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static int isGooglePlayServicesAvailable(Context ao_Context)
	{
		try
		{
			// Unlike Play services, the installed version goes unchecked.
			boolean bEnabled = ao_Context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled;
			return bEnabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
		}
		catch( PackageManager.NameNotFoundException e )
		{
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
