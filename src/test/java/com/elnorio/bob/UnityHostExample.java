package com.elnorio.bob;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;


import com.bravivel.FacebookManager;
import com.bravivel.GooglePlayServicesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the plug-in as its host does: Android starts TemplateActivity from the launcher, then the
 * game's scripts call Init on both managers. Prints what the plug-in sends to the game.
 * Run with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void Start()
	{
		Context oContext = RuntimeEnvironment.getApplication();
		PackageInfo oPlayServices = new PackageInfo();
		oPlayServices.packageName = "com.google.android.gms";
		oPlayServices.applicationInfo = new ApplicationInfo();
		oPlayServices.applicationInfo.packageName = oPlayServices.packageName;
		oPlayServices.applicationInfo.enabled = true;
		shadowOf(oContext.getPackageManager()).installPackage(oPlayServices);
		shadowOf(AccountManager.get(oContext)).addAccount(new Account("player.one@example.com", "com.google"));

		Intent oLaunch = oContext.getPackageManager().getLaunchIntentForPackage(oContext.getPackageName());
		Robolectric.buildActivity(TemplateActivity.class, oLaunch).setup();

		FacebookManager.GetInstance().Init("100200300400");
		GooglePlayServicesManager.GetInstance().Init(true);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		for( ShadowLog.LogItem oItem : ShadowLog.getLogsForTag("Unity") )
		{
			System.out.println("UnitySendMessage " + oItem.msg);
		}
	}
}
