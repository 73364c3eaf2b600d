/*
 * Checks the host activity launched by UnityHostTest through Robolectric's shadows of the system
 * services it uses. The tests cover where the ad banner is attached, when a music-pause command is
 * broadcast, how ad views come and go around a Flurry session, the SIM and device strings, and
 * scheduled notifications. Each test works on the activity and controller that StartHost set up.
 */
package com.elnorio.bob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class TemplateActivityTest extends UnityHostTest
{
	private List<Intent> PauseBroadcasts()
	{
		// Keeps only the music-service command broadcasts, so other broadcasts the app sends do
		// not enter the counts.
		List<Intent> oBroadcasts = shadowOf((Application)m_Context).getBroadcastIntents();
		oBroadcasts.removeIf(oIntent -> !"com.android.music.musicservicecommand".equals(oIntent.getAction()));
		return oBroadcasts;
	}

	@Test
	public void StartPutsTheBannerOverTheGameAndPausesMusicOnlyWhilePlaying()
	{
		assertSame(m_Activity, TemplateActivity.GetInstance());
		assertSame(m_Activity.getWindow().getDecorView(), m_Activity.mBanner.getParent());
		assertTrue("no music, no broadcast", PauseBroadcasts().isEmpty());

		shadowOf((AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		m_Controller.pause().resume();
		// With music playing, one pause and resume cycle sends exactly one pause command.
		assertEquals(1, PauseBroadcasts().size());
		assertEquals("pause", PauseBroadcasts().get(0).getStringExtra("command"));

		// A new start pauses in onCreate and again in onResume.
		Robolectric.buildActivity(TemplateActivity.class).setup();
		assertEquals(3, PauseBroadcasts().size());
	}

	@Test
	public void FlurrySessionShowsAndHidesAds()
	{
		assertTrue(m_Activity.ShowFlurryAds("banner_space"));
		assertEquals(1, m_Activity.mBanner.getChildCount());
		// The ad view carries its space name as its content description.
		assertEquals("banner_space", m_Activity.mBanner.getChildAt(0).getContentDescription());

		assertTrue(m_Activity.HideFlurryAds());
		assertEquals(0, m_Activity.mBanner.getChildCount());
		// An ad that arrives after hiding stays hidden.
		m_Activity.spaceDidReceiveAd("banner_space");
		assertEquals(0, m_Activity.mBanner.getChildCount());

		assertTrue(m_Activity.ShowFlurryInterstitial("takeover_space"));
		// The interstitial's view spans the full width of the banner.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, m_Activity.mBanner.getChildAt(0).getLayoutParams().width);

		m_Controller.pause().stop();
		// Stopping the activity removes the ad views and ends the Flurry session, as the
		// FlurryAgent log shows.
		assertEquals(0, m_Activity.mBanner.getChildCount());
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(oItem -> oItem.msg.startsWith("session ended")));
	}

	@Test
	public void ProviderAndDeviceInfo()
	{
		TelephonyManager oTelephony = (TelephonyManager)m_Context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(oTelephony).setSimOperatorName("Orange");
		shadowOf(oTelephony).setSimOperator("20801");
		ShadowBuild.setModel("Nexus 5");
		// Each string is a set of fields, each followed by ';': operator name then operator code,
		// and model then Android release.
		assertEquals("Orange;20801;", m_Activity.GetProviderInfo());
		assertEquals("Nexus 5;" + android.os.Build.VERSION.RELEASE + ";", m_Activity.GetDeviceInfo());
	}

	@Test
	public void TwoScheduledNotificationsBothPostAndCanBeCancelled()
	{
		// The second argument becomes the notification text, the third its title and the fourth
		// its ID.
		assertTrue(m_Activity.SendNotification(60000, "Your lives are full", "Bob", 7));
		assertTrue(m_Activity.SendNotification(120000, "Come back!", "Bob misses you", 8));
		ShadowAlarmManager oAlarms = shadowOf((AlarmManager)m_Context.getSystemService(Context.ALARM_SERVICE));
		// Two separate alarms: scheduling the second did not replace the first.
		assertEquals(2, oAlarms.getScheduledAlarms().size());
		for( ShadowAlarmManager.ScheduledAlarm oAlarm : oAlarms.getScheduledAlarms() )
		{
			oAlarms.fireAlarm(oAlarm);
		}
		// Called only to idle the main looper, so what the fired alarms sent is handled; its list
		// is not used.
		Sent();

		ShadowNotificationManager oNotifications = shadowOf((NotificationManager)m_Context.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification oSeven = oNotifications.getNotification(7);
		assertEquals("Bob", shadowOf(oSeven).getContentTitle());
		assertEquals("Your lives are full", shadowOf(oSeven).getContentText());
		assertEquals(R.drawable.sbk_icon, oSeven.icon);
		Intent oOpens = shadowOf(oSeven.contentIntent).getSavedIntent();
		// Tapping the notification opens TemplateActivity.
		assertEquals(TemplateActivity.class.getName(), oOpens.getComponent().getClassName());
		assertEquals("Come back!", shadowOf(oNotifications.getNotification(8)).getContentText());

		assertTrue(m_Activity.CancelNotification(7));
		// Cancelling by ID removes only that notification.
		assertNull(oNotifications.getNotification(7));
		assertNotNull(oNotifications.getNotification(8));
		assertTrue(m_Activity.CancelAllNotifications());
		assertEquals(0, oNotifications.size());
	}
}
