/*
 * Checks FacebookManager's replies to the game's calls, read back through Sent(). Each test
 * registers a token with its user and friends through Request.addUser and gets a freshly
 * initialised manager. A login is played in three steps: the manager starts
 * FacebookManagerActivity from the host, that activity starts the login screen for result, and
 * AnswerLogin returns that screen's answer to it. Sent() idles the main looper, where Graph
 * requests answer, and returns every message of the test so far, so later assertions pick messages
 * by index.
 */
package com.bravivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.elnorio.bob.UnityHostTest;
import com.facebook.Request;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class FacebookManagerTest extends UnityHostTest
{
	private static final String FBM = "FacebookManager.";
	/**
	 * Registered for Ada in SetUpFacebook and handed back by LogIn, so the manager's me request
	 * finds user 1001.
	 */
	private static final String TOKEN = "EAAB-ada-token";
	private FacebookManager m_Manager;

	@Before
	public void SetUpFacebook() throws Exception
	{
		// Charles, with a birthday and a picture URL, and Mary, with neither, are Ada's two
		// friends; FetchFriendList checks how each of them is written.
		Request.addUser(TOKEN, new JSONObject("{\"id\":\"1001\",\"first_name\":\"Ada\",\"last_name\":\"Lovelace\"}"),
			new JSONObject("{\"id\":\"1002\",\"first_name\":\"Charles\",\"last_name\":\"Babbage\",\"birthday\":\"12/26\",\"picture\":{\"data\":{\"url\":\"http://pics.example/cb.png\"}}}"),
			new JSONObject("{\"id\":\"1003\",\"first_name\":\"Mary\",\"last_name\":\"Somerville\"}"));
		m_Manager = FacebookManager.GetInstance();
		m_Manager.Init("100200300400");
	}

	/** Android starts the proxy activity that the manager asked for; the login screen answers it. */
	private void AnswerLogin(int ai_Result, String ao_Token, String... ao_Permissions)
	{
		// Each call consumes one started intent, so each Login or permission request needs its own
		// AnswerLogin.
		Intent oProxyStarter = shadowOf(m_Activity).getNextStartedActivity();
		Activity oProxy = Robolectric.buildActivity(FacebookManagerActivity.class, oProxyStarter).setup().get();
		ShadowActivity.IntentForResult oLogin = shadowOf(oProxy).getNextStartedActivityForResult();
		Intent oAnswer = new Intent();
		oAnswer.putExtra(Session.EXTRA_ACCESS_TOKEN, ao_Token);
		// A null token goes in as a null extra, which the Session class here treats as a refused
		// request.
		oAnswer.putStringArrayListExtra(Session.EXTRA_PERMISSIONS, new ArrayList<String>(Arrays.asList(ao_Permissions)));
		shadowOf(oProxy).receiveResult(oLogin.intent, ai_Result, oAnswer);
		assertTrue(oProxy.isFinishing());
	}

	/** The user answers the dialog that the manager put up. */
	private void AnswerDialog(int ai_Button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(ai_Button).performClick();
	}

	private void LogIn()
	{
		m_Manager.__SarbaFacebook_Login();
		AnswerLogin(Activity.RESULT_OK, TOKEN, "public_profile", "user_friends");
		// Idles the main looper so the me request posted by the login has answered before the
		// caller checks the user.
		Sent();
	}

	@Test
	public void LoginReportsTheTokenAndTheUser()
	{
		assertFalse(m_Manager.__SarbaFacebook_IsLoggedIn());
		assertEquals("", m_Manager.__SarbaFacebook_GetUserID());
		LogIn();
		assertEquals(Arrays.asList(FBM + "SarbaFacebookLoginSucceeded(" + TOKEN + ")"), Sent());
		assertTrue(m_Manager.__SarbaFacebook_IsLoggedIn());
		assertEquals("1001", m_Manager.__SarbaFacebook_GetUserID());
		assertEquals(TOKEN, m_Manager.__SarbaFacebookGetFacebookAccessToken());
	}

	@Test
	public void RefusedLoginAndUnknownToken()
	{
		m_Manager.__SarbaFacebook_Login();
		AnswerLogin(Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList(FBM + "SarbaFacebookLoginFailed(The login was cancelled or refused)"), Sent());
		assertFalse(m_Manager.__SarbaFacebook_IsLoggedIn());

		m_Manager.__SarbaFacebook_Login();
		// stale-token was never registered: the session opens but the me request fails, so the
		// login is reported as failed; index 0 is the earlier refusal.
		AnswerLogin(Activity.RESULT_OK, "stale-token");
		assertEquals(FBM + "SarbaFacebookLoginFailed(Invalid OAuth access token.)", Sent().get(1));
	}

	@Test
	public void InitReopensTheKeptSessionAndLogoutClearsIt() throws Exception
	{
		LogIn();
		// Relaunching resets the singletons and the active session but not SharedPreferences,
		// where the session cached its token, so Init reopens it with no screen; ShadowLog.clear
		// makes that login message index 0.
		StartHost();
		ShadowLog.clear();
		FacebookManager.GetInstance().Init("100200300400");
		assertEquals(Arrays.asList(FBM + "SarbaFacebookLoginSucceeded(" + TOKEN + ")"), Sent());
		FacebookManager oManager = FacebookManager.GetInstance();
		assertTrue(oManager.__SarbaFacebook_IsLoggedIn());

		oManager.__SarbaFacebook_Logout();
		assertEquals(FBM + "SarbaFacebookLogout()", Sent().get(1));
		assertFalse(oManager.__SarbaFacebook_IsLoggedIn());
		assertEquals("", oManager.__SarbaFacebookGetFacebookAccessToken());

		StartHost();
		ShadowLog.clear();
		FacebookManager.GetInstance().Init("100200300400");
		// With the cache emptied by the logout, Init after another relaunch finds no session and
		// sends nothing.
		assertTrue(Sent().isEmpty());
	}

	@Test
	public void PublishPermissionGrantedOrRefused()
	{
		LogIn();
		assertFalse(m_Manager.__SarbaFacebook_CheckPublishPermission());
		m_Manager.__SarbaFacebook_SetUserPublishPermission();
		AnswerLogin(Activity.RESULT_CANCELED, null);
		// A refused request keeps the session open with its permissions unchanged; index 0 is the
		// login.
		assertEquals(FBM + "SarbaFacebookSetPublishPermissionsFailed(The publish permissions were not granted)", Sent().get(1));
		assertTrue(m_Manager.__SarbaFacebook_IsLoggedIn());

		m_Manager.__SarbaFacebook_SetUserPublishPermission();
		// PUBLISH_ACTIONS is added to public_profile and user_friends, and the session stays open
		// under the new token.
		AnswerLogin(Activity.RESULT_OK, TOKEN + "-publish", "PUBLISH_ACTIONS");
		assertEquals(FBM + "SarbaFacebookSetPublishPermissionsSuccess()", Sent().get(2));
		assertTrue(m_Manager.__SarbaFacebook_CheckPublishPermission());
		assertTrue(m_Manager.__SarbaFacebook_IsLoggedIn());
	}

	@Test
	public void PostToMyWallLeavesEmptyFieldsOut()
	{
		m_Manager.__SarbaFacebook_PostToMyWall("I won!", "", "http://bob.example", "");
		assertEquals(Arrays.asList(FBM + "SarbaFacebookPostToWallFailed(Not logged in)"), Sent());
		LogIn();
		m_Manager.__SarbaFacebook_PostToMyWall("I won!", "", "http://bob.example", "");
		AnswerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FBM + "SarbaFacebookPostToWallSuccess()", Sent().get(2));
		List<ShadowLog.LogItem> oDialogs = ShadowLog.getLogsForTag("WebDialog");
		// The last WebDialog log line holds the feed parameters; the empty second and fourth
		// arguments must be absent from it.
		String oFeed = oDialogs.get(oDialogs.size() - 1).msg;
		assertTrue(oFeed, oFeed.contains("description=I won!") && oFeed.contains("link=http://bob.example"));
		assertFalse(oFeed, oFeed.contains("picture") || oFeed.contains("name"));
		m_Manager.__SarbaFacebook_PostToMyWall("I won!", "", "", "");
		AnswerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FBM + "SarbaFacebookPostToWallFailed(The dialog was cancelled)", Sent().get(3));
	}

	@Test
	public void FetchFriendList()
	{
		assertFalse(m_Manager.__SarbaFacebook_FetchFriendList());
		LogIn();
		assertTrue(m_Manager.__SarbaFacebook_FetchFriendList());
		// The count covers only the friends, not Ada; each friend is written as _I, FN and LN
		// fields, each ending in ';', with _P only when a picture URL exists, and Charles's
		// birthday is not reported.
		assertEquals(Arrays.asList(
			FBM + "SarbaFacebookLoginSucceeded(" + TOKEN + ")",
			FBM + "SarbaFacebookFriendCount(2)",
			FBM + "SarbaFacebookAddFriend(_I:1002;FN:Charles;LN:Babbage;_P:http://pics.example/cb.png;)",
			FBM + "SarbaFacebookAddFriend(_I:1003;FN:Mary;LN:Somerville;)",
			FBM + "SarbaFacebookGetFriendSuccess()"), Sent());
	}

	@Test
	public void FriendPictureWithoutDataFailsTheList() throws Exception
	{
		// Replaces SetUpFacebook's entry for the same token: now one friend, whose picture object
		// has no data.
		Request.addUser(TOKEN, new JSONObject("{\"id\":\"1001\"}"),
			new JSONObject("{\"id\":\"1004\",\"first_name\":\"Emmy\",\"last_name\":\"Noether\",\"picture\":{}}"));
		LogIn();
		m_Manager.__SarbaFacebook_FetchFriendList();
		List<String> oSent = Sent();
		assertEquals(FBM + "SarbaFacebookFriendCount(1)", oSent.get(1));
		assertTrue(oSent.get(2), oSent.get(2).startsWith(FBM + "SarbaFacebookGetFriendFailed("));
		assertEquals(3, oSent.size());
	}

	@Test
	public void InviteFriendSucceedsOnlyWithAnOpenSession()
	{
		// A refused invite sends no message, so the first dialog result lands at index 2, after
		// the refused login and LogIn.
		assertFalse(m_Manager.__SarbaFacebook_InviteFriend("1002", "Join me", "Race me in Bob"));
		m_Manager.__SarbaFacebook_Login();
		AnswerLogin(Activity.RESULT_CANCELED, null);
		assertFalse(m_Manager.__SarbaFacebook_InviteFriend("1002", "Join me", "Race me in Bob"));

		LogIn();
		assertTrue(m_Manager.__SarbaFacebook_InviteFriend("1002", "Join me", "Race me in Bob"));
		AnswerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FBM + "SarbaFacebookInviteFailed(The dialog was cancelled)", Sent().get(2));
		m_Manager.__SarbaFacebook_InviteFriend("", "Join me", "Race me in Bob");
		AnswerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FBM + "SarbaFacebookInviteSuccess()", Sent().get(3));
	}
}
