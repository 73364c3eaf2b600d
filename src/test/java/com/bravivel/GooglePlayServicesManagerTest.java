/*
 * Checks GooglePlayServicesManager on a device set up through UnityHostTest, with Play Services
 * installed and a GamesClient holding two achievements. Whether a sign-in needs a screen depends
 * on a Google account being present: with one, Init(true) or Login connects at once; without one,
 * Login starts the add-account screen for result, and its answer reaches the manager through the
 * host activity. Started screens are taken one per call with getNextStartedActivityForResult.
 */
package com.bravivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.elnorio.bob.UnityHostTest;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GooglePlayServicesManagerTest extends UnityHostTest
{
	private static final String GPGSM = "GooglePlayGameServicesManager.";
	private GooglePlayServicesManager m_Manager;

	/**
	 * hundred_coins is incremental and hidden, with 100 total steps as its last argument;
	 * first_win is standard and revealed, with 0.
	 */
	@Before
	public void SetUpPlayServices()
	{
		InstallPlayServices(true);
		GamesClient.setAchievements(
			new Achievement("first_win", Achievement.TYPE_STANDARD, Achievement.STATE_REVEALED, "First win", "Win a race", 0),
			new Achievement("hundred_coins", Achievement.TYPE_INCREMENTAL, Achievement.STATE_HIDDEN, "Rich", "Collect 100 coins", 100));
		m_Manager = GooglePlayServicesManager.GetInstance();
	}

	@Test
	public void InitWithAutologinSignsInAndLoadsAchievements()
	{
		// The account must exist before Init(true) for the sign-in to happen without a screen.
		AddGoogleAccount();
		m_Manager.Init(true);
		assertEquals(Arrays.asList(GPGSM + "SarbaGoolePlayLoginSucceeded()"), Sent());
		assertTrue(m_Manager.__SarbaGPGSM_IsLoggedIn());
		// The ID is the account name, and the user name is its part before '@'.
		assertEquals("ada.lovelace@example.com", m_Manager.__SarbaGPGSM_GetUserID());
		assertEquals("ada.lovelace", m_Manager.__SarbaGPGSM_GetUserName());
		assertTrue(m_Manager.__SarbaGPGSM_IsAvailable());
		assertEquals("", m_Manager.__SarbaGPGSM_GetUnavailableReason());
	}

	@Test
	public void UnavailableReasons()
	{
		m_Manager.Init(false);
		// Reinstalling with enabled false replaces the package, so Play Services is present but
		// disabled.
		InstallPlayServices(false);
		assertFalse(m_Manager.__SarbaGPGSM_IsAvailable());
		assertEquals("Google Play Game Services is disabled", m_Manager.__SarbaGPGSM_GetUnavailableReason());
		shadowOf(m_Context.getPackageManager()).removePackage("com.google.android.gms");
		// Removing the package turns the reason from disabled to missing.
		assertEquals("Google Play Game Services is missing", m_Manager.__SarbaGPGSM_GetUnavailableReason());
		assertFalse(m_Manager.__SarbaGPGSM_Login());
	}

	@Test
	public void LoginWithoutAccountResolvesThroughTheActivityResult()
	{
		m_Manager.Init(false);
		assertFalse(m_Manager.__SarbaGPGSM_IsLoggedIn());
		assertEquals("", m_Manager.__SarbaGPGSM_GetUserID());
		// Without an account Login still returns true, having started the add-account screen.
		assertTrue(m_Manager.__SarbaGPGSM_Login());
		ShadowActivity oHost = shadowOf(m_Activity);
		ShadowActivity.IntentForResult oCancelled = oHost.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_ADD_ACCOUNT, oCancelled.intent.getAction());
		assertEquals(GooglePlayServicesManager.GPGSM_RESOLVE, oCancelled.requestCode);
		// The cancelled screen is answered through the host activity and reported as a failed
		// login.
		oHost.receiveResult(oCancelled.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(GPGSM + "SarbaGooglePlayGameServicesLoginFail(Failed to connect to Google Play Game Services)"), Sent());
		// Once the failure has been reported, a further resolve result is not taken.
		assertFalse(m_Manager.onActivityResult(GooglePlayServicesManager.GPGSM_RESOLVE, Activity.RESULT_OK, null));

		m_Manager.__SarbaGPGSM_Login();
		// The account appears while the screen is open, so the OK answer lets the retried sign-in
		// succeed.
		AddGoogleAccount();
		oHost.receiveResult(oHost.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(m_Manager.__SarbaGPGSM_IsLoggedIn());
		assertTrue(Sent().contains(GPGSM + "SarbaGoolePlayLoginSucceeded()"));
	}

	@Test
	public void LogoutAndReconnectRequired()
	{
		AddGoogleAccount();
		m_Manager.Init(true);
		assertTrue(m_Manager.__SarbaGPGSM_Logout());
		assertTrue(Sent().contains(GPGSM + "SarbaGooglePlayGameServicesLogout()"));
		assertFalse(m_Manager.__SarbaGPGSM_IsLoggedIn());
		// Logging out also unloads the achievements.
		assertFalse(m_Manager.__SarbaGPGSM_AreAchievementsLoaded());

		assertTrue(m_Manager.__SarbaGPGSM_Login());
		assertTrue(m_Manager.__SarbaGPGSM_ShowAchievements());
		// A screen answering RESULT_RECONNECT_REQUIRED signs the player out.
		shadowOf(m_Activity).receiveResult(shadowOf(m_Activity).getNextStartedActivityForResult().intent, GamesClient.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(m_Manager.__SarbaGPGSM_IsLoggedIn());
	}

	@Test
	public void AchievementQueries()
	{
		assertFalse(m_Manager.__SarbaGPGSM_AreAchievementsLoaded());
		// Before sign-in nothing is loaded and the ID list is empty.
		assertEquals("", m_Manager.__SarbaGPGSM_GetAchievementIDLists());
		AddGoogleAccount();
		m_Manager.Init(true);
		assertTrue(m_Manager.__SarbaGPGSM_AreAchievementsLoaded());
		// The count, a comma, then each ID followed by ';' in the order given to setAchievements.
		assertEquals("2,first_win;hundred_coins;", m_Manager.__SarbaGPGSM_GetAchievementIDLists());
		assertTrue(m_Manager.__SarbaGPGSM_IsAchievementExisting("first_win"));
		assertFalse(m_Manager.__SarbaGPGSM_IsAchievementExisting("no_such"));
		assertEquals("First win", m_Manager.__SarbaGPGSM_GetAchievementName("first_win"));
		assertEquals("Collect 100 coins", m_Manager.__SarbaGPGSM_GetAchievementDescription("hundred_coins"));
		// Unknown IDs give an empty name, and a standard achievement has 0 total steps.
		assertEquals("", m_Manager.__SarbaGPGSM_GetAchievementName("no_such"));
		assertFalse(m_Manager.__SarbaGPGSM_IsAchievementIncremental("first_win"));
		assertTrue(m_Manager.__SarbaGPGSM_IsAchievementIncremental("hundred_coins"));
		assertEquals(100, m_Manager.__SarbaGPGSM_GetIncrementalAchievementTotalSteps("hundred_coins"));
		assertEquals(0, m_Manager.__SarbaGPGSM_GetIncrementalAchievementTotalSteps("first_win"));
		assertFalse(m_Manager.__SarbaGPGSM_IsAchievementHidden("first_win"));
		assertTrue(m_Manager.__SarbaGPGSM_IsAchievementHidden("hundred_coins"));
	}

	@Test
	public void UnlockAndIncrementAchievements()
	{
		assertFalse("logged out", m_Manager.__SarbaGPGSM_UnlockAchievement("first_win"));
		AddGoogleAccount();
		m_Manager.Init(true);
		assertFalse(m_Manager.__SarbaGPGSM_UnlockAchievement("no_such"));
		assertFalse(m_Manager.__SarbaGPGSM_IncrementAchievement("no_such", 5));

		// Incrementing a standard achievement unlocks it outright.
		assertTrue(m_Manager.__SarbaGPGSM_IncrementAchievement("first_win", 5));
		assertTrue(m_Manager.__SarbaGPGSM_IsAchievementUnlocked("first_win"));

		assertTrue(m_Manager.__SarbaGPGSM_IncrementAchievement("hundred_coins", 60));
		// On an incremental achievement Unlock adds one step: 60 + 1 gives 61 of 100, still
		// locked, and 39 more reach 100 and unlock it.
		assertTrue(m_Manager.__SarbaGPGSM_UnlockAchievement("hundred_coins"));
		assertEquals(61, m_Manager.__SarbaGPGSM_GetIncrementalAchievementCurrentSteps("hundred_coins"));
		assertFalse(m_Manager.__SarbaGPGSM_IsAchievementUnlocked("hundred_coins"));
		assertTrue(m_Manager.__SarbaGPGSM_IncrementAchievement("hundred_coins", 39));
		assertTrue(m_Manager.__SarbaGPGSM_IsAchievementUnlocked("hundred_coins"));
	}

	@Test
	public void ScreensOpenOnlyWhenLoggedIn()
	{
		m_Manager.Init(false);
		assertFalse(m_Manager.__SarbaGPGSM_ShowAchievements());
		assertFalse(m_Manager.__SarbaGPGSM_ShowAllLeaderboards());
		assertFalse(m_Manager.__SarbaGPGSM_ShowLeaderboard("fastest"));
		AddGoogleAccount();
		m_Manager.__SarbaGPGSM_Login();
		// With an account Login starts no screen, so the next one taken is the leaderboard's.
		assertTrue(m_Manager.__SarbaGPGSM_ShowLeaderboard("fastest"));
		ShadowActivity.IntentForResult oScreen = shadowOf(m_Activity).getNextStartedActivityForResult();
		// The leaderboard screens use the request code GPGSM_UNUSED, unlike the add-account
		// screen's GPGSM_RESOLVE.
		assertEquals(GooglePlayServicesManager.GPGSM_UNUSED, oScreen.requestCode);
		assertEquals("fastest", oScreen.intent.getStringExtra(GamesClient.EXTRA_LEADERBOARD_ID));
		assertTrue(m_Manager.__SarbaGPGSM_ShowAllLeaderboards());
		assertTrue(m_Manager.__SarbaGPGSM_ShowAchievements());
		// Takes the next screen still queued, the one ShowAllLeaderboards started.
		assertEquals(GooglePlayServicesManager.GPGSM_UNUSED, shadowOf(m_Activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void SubmitAndFetchTheCurrentPlayersScores()
	{
		// Other players' scores, 900 and 300, must stay out of the current player's fetch.
		GamesClient.addScore("distance", new Player("grace.hopper@example.com", "grace.hopper"), 900);
		GamesClient.addScore("distance", new Player("alan.turing@example.com", "alan.turing"), 300);
		AddGoogleAccount();
		m_Manager.Init(true);
		assertFalse(m_Manager.__SarbaGPGSM_SubmitScore("distance", 500));
		m_Manager.__SarbaGPGSM_SubmitScore("distance", 400);
		assertTrue(Sent().contains(GPGSM + "SarbaGooglePlayGameServicesSubmitSuccess()"));

		assertFalse(m_Manager.__SarbaGPGSM_FetchPlayerLeaderboardScores("distance", 0));
		// Marks where the fetch's messages start.
		int iBefore = Sent().size();
		assertTrue(m_Manager.__SarbaGPGSM_FetchPlayerLeaderboardScores("distance", 2));
		// The start message carries the asked-for count, 2, though only Ada's 500, the higher of
		// her two submissions, follows.
		assertEquals(Arrays.asList(
			GPGSM + "SarbaGooglePlayGameServicesFetchScoresStart(2)",
			GPGSM + "SarbaGooglePlayGameServicesFetchScore(500)",
			GPGSM + "SarbaGooglePlayGameServicesFetchScoresEnd()"), Sent().subList(iBefore, Sent().size()));
	}

	@Test
	public void IDFromResources()
	{
		m_Manager.Init(false);
		// app_name resolves to Bob among the app's strings; an unknown name gives an empty string.
		assertEquals("Bob", m_Manager.__SarbaGPGSM_GetIDFromResources("app_name"));
		assertEquals("", m_Manager.__SarbaGPGSM_GetIDFromResources("no_such_string"));
	}
}
