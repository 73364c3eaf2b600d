package com.elnorio.bob;

import com.bravivel.FacebookManager;
import com.bravivel.GooglePlayServicesManager;

import org.junit.Test;

/**
 * Starts the plug-in as its host does: Android starts TemplateActivity from the launcher, on a
 * device with Play Services and a Google account, then the game's scripts call Init on both
 * managers. Prints what the plug-in sends to the game. Run with: mvn test -Dtest=UnityHostExample
 */
public class UnityHostExample extends UnityHostTest
{
	@Test
	public void Start()
	{
		InstallPlayServices(true);
		AddGoogleAccount();
		FacebookManager.GetInstance().Init("100200300400");
		GooglePlayServicesManager.GetInstance().Init(true);
		// Sent() idles the main looper first, so messages from posted work, such as the Facebook
		// requests, are printed too.
		for( String oMessage : Sent() )
		{
			System.out.println("UnitySendMessage " + oMessage);
		}
	}
}
