// Stand-in for the Facebook SDK's Session: Facebook sign-in is not rebuilt. Opening a session, or
// asking it for publish permissions, starts a login screen for result (the intent LOGIN_ACTION);
// whoever answers that screen gives the access token and the granted permissions as the extras
// EXTRA_ACCESS_TOKEN and EXTRA_PERMISSIONS, and onActivityResult takes the answer. An opened
// session's token is kept in the app's SharedPreferences, from which openActiveSession reopens it.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Session
{
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	private static final String TOKEN_CACHE = "com.facebook.SessionTokenCache";

	private static Session ms_ActiveSession;

	private final Context m_Context;
	private final Set<StatusCallback> m_Callbacks = new LinkedHashSet<StatusCallback>();
	private SessionState m_State = SessionState.CREATED;
	private String m_AccessToken;
	private List<String> m_Permissions = Collections.emptyList();
	private boolean m_AskingPublishPermissions;

	public interface StatusCallback
	{
		void call(Session ao_Session, SessionState ao_State, Exception ao_Exception);
	}

	public static class Builder
	{
		private final Context m_Context;

		public Builder(Context ao_Context)
		{
			m_Context = ao_Context;
		}

		public Session build()
		{
			return new Session(m_Context);
		}
	}

	public static class OpenRequest
	{
		private final Activity m_Activity;
		private StatusCallback m_Callback;

		public OpenRequest(Activity ao_Activity)
		{
			m_Activity = ao_Activity;
		}

		public OpenRequest setCallback(StatusCallback ao_Callback)
		{
			m_Callback = ao_Callback;
			return this;
		}
	}

	public static class NewPermissionsRequest
	{
		private final Activity m_Activity;
		private final List<String> m_Permissions;

		public NewPermissionsRequest(Activity ao_Activity, List<String> ao_Permissions)
		{
			m_Activity = ao_Activity;
			m_Permissions = ao_Permissions;
		}

		// Who sees the posts is Facebook's to keep; it is not kept here.
		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience ao_Audience)
		{
			return this;
		}
	}

	private Session(Context ao_Context)
	{
		m_Context = ao_Context;
	}

	public static Session getActiveSession()
	{
		return ms_ActiveSession;
	}

	public static void setActiveSession(Session ao_Session)
	{
		ms_ActiveSession = ao_Session;
	}

	/**
	 * Reopens the session kept in the token cache, without any screen, and makes it the active one;
	 * null when none is kept. The login screen that ab_AllowLoginUI would allow is not rebuilt here.
	 */
	public static Session openActiveSession(Activity ao_Activity, boolean ab_AllowLoginUI, StatusCallback ao_Callback)
	{
		SharedPreferences oCache = ao_Activity.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
		String oToken = oCache.getString(EXTRA_ACCESS_TOKEN, null);
		if( oToken == null )
		{
			return null;
		}
		Session oSession = new Session(ao_Activity);
		setActiveSession(oSession);
		oSession.m_Callbacks.add(ao_Callback);
		oSession.Open(SessionState.OPENED, oToken, Arrays.asList(TextUtils.split(oCache.getString(EXTRA_PERMISSIONS, ""), ",")));
		return oSession;
	}

	public void openForRead(OpenRequest ao_Request)
	{
		if( m_State != SessionState.CREATED )
		{
			throw new UnsupportedOperationException("A session is opened only once");
		}
		if( ao_Request.m_Callback != null )
		{
			m_Callbacks.add(ao_Request.m_Callback);
		}
		m_AskingPublishPermissions = false;
		StartLogin(ao_Request.m_Activity, Collections.<String>emptyList());
	}

	public void requestNewPublishPermissions(NewPermissionsRequest ao_Request)
	{
		m_AskingPublishPermissions = true;
		StartLogin(ao_Request.m_Activity, ao_Request.m_Permissions);
	}

	private void StartLogin(Activity ao_Activity, List<String> ao_Permissions)
	{
		Intent oLogin = new Intent(LOGIN_ACTION);
		oLogin.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(ao_Permissions));
		ao_Activity.startActivityForResult(oLogin, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/**
	 * Takes the login screen's answer: RESULT_OK with an access token opens the session, or adds the
	 * granted permissions to it; anything else fails the login, or leaves the permissions as they
	 * were and tells the callbacks why.
	 */
	public boolean onActivityResult(Activity ao_Activity, int ai_RequestCode, int ai_ResultCode, Intent ao_Data)
	{
		if( ai_RequestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE )
		{
			return false;
		}
		String oToken = ((ai_ResultCode == Activity.RESULT_OK) && (ao_Data != null)) ? ao_Data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
		List<String> oGranted = (oToken != null) ? ao_Data.getStringArrayListExtra(EXTRA_PERMISSIONS) : null;
		if( oGranted == null )
		{
			oGranted = Collections.emptyList();
		}
		if( m_AskingPublishPermissions )
		{
			m_AskingPublishPermissions = false;
			if( oToken != null )
			{
				Set<String> oPermissions = new LinkedHashSet<String>(m_Permissions);
				oPermissions.addAll(oGranted);
				Open(SessionState.OPENED_TOKEN_UPDATED, oToken, new ArrayList<String>(oPermissions));
			}
			else
			{
				Notify(new FacebookException("The publish permissions were not granted"));
			}
		}
		else if( oToken != null )
		{
			Open(SessionState.OPENED, oToken, oGranted);
		}
		else
		{
			m_State = SessionState.CLOSED_LOGIN_FAILED;
			Notify(new FacebookException("The login was cancelled or refused"));
		}
		return true;
	}

	public void closeAndClearTokenInformation()
	{
		m_Context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE).edit().clear().commit();
		m_AccessToken = null;
		m_Permissions = Collections.emptyList();
		m_State = SessionState.CLOSED;
		Notify(null);
	}

	private void Open(SessionState ao_State, String ao_Token, List<String> ao_Permissions)
	{
		m_State = ao_State;
		m_AccessToken = ao_Token;
		m_Permissions = ao_Permissions;
		m_Context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE).edit()
			.putString(EXTRA_ACCESS_TOKEN, ao_Token)
			.putString(EXTRA_PERMISSIONS, TextUtils.join(",", ao_Permissions))
			.commit();
		Notify(null);
	}

	private void Notify(Exception ao_Exception)
	{
		for( StatusCallback oCallback : new ArrayList<StatusCallback>(m_Callbacks) )
		{
			oCallback.call(this, m_State, ao_Exception);
		}
	}

	public SessionState getState()
	{
		return m_State;
	}

	public boolean isOpened()
	{
		return (m_State == SessionState.OPENED) || (m_State == SessionState.OPENED_TOKEN_UPDATED);
	}

	public boolean isClosed()
	{
		return (m_State == SessionState.CLOSED) || (m_State == SessionState.CLOSED_LOGIN_FAILED);
	}

	public String getAccessToken()
	{
		return m_AccessToken;
	}

	public List<String> getPermissions()
	{
		return m_Permissions;
	}
}
