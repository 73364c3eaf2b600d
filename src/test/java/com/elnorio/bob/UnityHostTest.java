/*
 * Subclasses use m_Context, m_Controller and m_Activity as StartHost sets them, and may call
 * StartHost again in mid-test to relaunch; SharedPreferences are untouched by it, so what a test
 * saved survives. InstallPlayServices and AddGoogleAccount shape the device the managers see, and
 * Sent() is how the tests read the plug-in's output.
 */
package com.elnorio.bob;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bravivel.FacebookManager;
import com.bravivel.GooglePlayServicesManager;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts TemplateActivity as the launcher does, with the managers' singletons and the active
 * Facebook session of an earlier test forgotten, and reads what the plug-in sent to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHostTest
{
	protected Context m_Context;
	protected ActivityController<TemplateActivity> m_Controller;
	protected TemplateActivity m_Activity;

	@Before
	public void StartHost() throws Exception
	{
		for( Class<?> oManager : new Class<?>[] { FacebookManager.class, GooglePlayServicesManager.class } )
		{
			// Sets each manager's static ms_Instance to null through reflection; the null target
			// works because the field is static.
			Field oInstance = oManager.getDeclaredField("ms_Instance");
			oInstance.setAccessible(true);
			oInstance.set(null, null);
		}
		Session.setActiveSession(null);
		m_Context = RuntimeEnvironment.getApplication();
		Intent oLaunch = m_Context.getPackageManager().getLaunchIntentForPackage(m_Context.getPackageName());
		// setup() takes the activity through onCreate, onStart and onResume.
		m_Controller = Robolectric.buildActivity(TemplateActivity.class, oLaunch).setup();
		m_Activity = m_Controller.get();
	}

	protected void InstallPlayServices(boolean ab_Enabled)
	{
		PackageInfo oPackage = new PackageInfo();
		oPackage.packageName = "com.google.android.gms";
		oPackage.applicationInfo = new ApplicationInfo();
		oPackage.applicationInfo.packageName = oPackage.packageName;
		// Installing the same package name again replaces the earlier entry, which is how a test
		// switches Play Services from enabled to disabled.
		oPackage.applicationInfo.enabled = ab_Enabled;
		shadowOf(m_Context.getPackageManager()).installPackage(oPackage);
	}

	protected void AddGoogleAccount()
	{
		shadowOf(AccountManager.get(m_Context)).addAccount(new Account("ada.lovelace@example.com", "com.google"));
	}

	/** The messages sent to the game so far, as "GameObject.Method(param)". */
	protected static List<String> Sent()
	{
		// Runs whatever is queued on the main looper, such as Request callbacks, before reading;
		// the log is not cleared here, so each call returns all messages since ShadowLog was last
		// cleared.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> oSent = new ArrayList<String>();
		for( ShadowLog.LogItem oItem : ShadowLog.getLogsForTag("Unity") )
		{
			oSent.add(oItem.msg);
		}
		return oSent;
	}
}
