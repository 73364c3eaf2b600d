package com.bravivel;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GooglePlayServicesManager
implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		OnSignOutCompleteListener,
		OnAchievementsLoadedListener,
		OnLeaderboardScoresLoadedListener,
		OnScoreSubmittedListener
{
	private static final String GPGSM_LOGNAME = "GPGSM";
	private static GooglePlayServicesManager ms_Instance;
	private Method m_UnitySendMessage;
	private GamesClient m_GameClient;
	private AchievementBuffer m_AchievementList = null;
  
	private static Activity ms_ParentActivity;
	private static ServiceConnection ms_ServiceConnection;
	private static boolean ms_bLaunchingService = false;
	
	public static GooglePlayServicesManager GetInstance()
	{
		if(ms_Instance == null)
		{
			// Lazily created and never replaced. Init must still be called before any client
			// operation.
			ms_Instance = new GooglePlayServicesManager();
		}
		
		return(ms_Instance);
	}
	
	/**
	 * Unlike GetInstance, this returns null before the first GetInstance call.
	 */
	public static GooglePlayServicesManager GetCurrentInstance()
	{
		return(ms_Instance);
	}
	
	public void Init(boolean ab_Autologin)
	{
		// Find the UnitySendMessage method.., this is necessary to send messages from the native java layer to the unity layer
		try
		{
			Class<?> oUnityClass = Class.forName("com.unity3d.player.UnityPlayer");
			
			// Without this method SendUnityMessage does nothing, so every callback to Unity is
			// dropped quietly.
			m_UnitySendMessage = oUnityClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
			
			Field oCurrentActivity = oUnityClass.getField("currentActivity");
			
			// The static field is read through reflection; the argument is ignored for a static
			// field.
			ms_ParentActivity = (Activity)(oCurrentActivity.get(oUnityClass));
		}
		catch(ClassNotFoundException e)
		{
			Log.e(GPGSM_LOGNAME, "Could not find the unity player class");
		}
		catch (NoSuchFieldException e)
		{
			Log.e(GPGSM_LOGNAME, "Could not find the current activity field");
		}
		catch(Exception e)
		{
			Log.e(GPGSM_LOGNAME, "Unknown exception: " + e.getMessage());
		}
		
		// If reflection failed, m_GameClient stays null and every method guarded by IsLoggedIn
		// returns false.
		if(ms_ParentActivity != null)
		{
			int iStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ms_ParentActivity);
			if(iStatusCode != ConnectionResult.SUCCESS)
			{
				Log.e(GPGSM_LOGNAME, "GooglePlayServices is not available on this device");
			}
			else
			{
				View oContentView = ms_ParentActivity.findViewById(android.R.id.content);
				View oRootView = oContentView.getRootView();
				
				// Popups are shown at the top center of the activity's root view
				m_GameClient = new GamesClient.Builder(ms_ParentActivity, this, this)
					.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
					.setScopes("https://www.googleapis.com/auth/games")
					.setViewForPopups(oRootView)
					.create();
				
				// Without autologin the client is still built, and Login connects it later.
				if(ab_Autologin)
				{
					m_GameClient.connect();
				}
			}
		}
	}
	
	// Activity result code used to start the "resolve the connection error" activity. 
	static final int  GPGSM_RESOLVE      = 9001;
	static final int  GPGSM_UNUSED       = 9002;
	private boolean   m_IsWaitingActivityResult = false;
	
	/**
	 * Proxy method used to route the activity results.
	 * 
	 * @param ai_RequestCode
	 *          The int representing the request issued by the activity.
	 * @param ai_ResultCode
	 *          The int representing the result code provided by the activity.
	 * @param ao_Data
	 *          The intent containing the results.
	 * @return true if the result was handled here
	 */
	public boolean onActivityResult(int ai_RequestCode, int ai_ResultCode, Intent ao_Data)
	{
		if(ai_RequestCode == GPGSM_RESOLVE)
		{
			// The flag is set only just before startResolutionForResult, so a GPGSM_RESOLVE result
			// arriving without it is left for other handlers by returning false.
			if(m_IsWaitingActivityResult)
			{
				/* This one is for us we are waiting for the SignIn to be finished */
				/* Whethever the SignIn was succesfull (result == OK) or not we can
				 * reset the waiting flag */
				m_IsWaitingActivityResult = false;
				// Only a successful resolution retries the connection; a cancelled or failed one
				// reports the login failure to Unity instead of looping back into
				// onConnectionFailed.
				if(ai_ResultCode == Activity.RESULT_OK)
				{
					m_GameClient.connect();
				}
				else
				{
					SendUnityMessage(
						"GooglePlayGameServicesManager", 
						"SarbaGooglePlayGameServicesLoginFail",
						"Failed to connect to Google Play Game Services");
				}				
			}
			else
			{
				return(false);
			}
			return(true);
		}
		else if (ai_RequestCode == GPGSM_UNUSED)
		{
			// We ignore this request, but we need to return true
			// so that Google Play Game won't propagate this event
			// in the activity stack
			if(ai_ResultCode == GamesClient.RESULT_RECONNECT_REQUIRED)
			{
				m_GameClient.disconnect();
			}
			return(true);
		}
		return(false);
	}
  
	@Override
	public void onConnected(Bundle ao_ConnectionHint)
	{
		SendUnityMessage(
			"GooglePlayGameServicesManager", 
			"SarbaGoolePlayLoginSucceeded",
			"");		
		
		// Achievements are fetched on every connection; until onAchievementsLoaded stores the
		// buffer, the lookup methods return null, false, 0 or "".
		m_GameClient.loadAchievements(this);
	}

	@Override
	public void onConnectionFailed(ConnectionResult ao_Result)
	{		
		if(ao_Result.hasResolution())
		{
			try
			{
				Log.e(GPGSM_LOGNAME, "== onConnectionFailed: " + ao_Result.getErrorCode());
				Log.e(GPGSM_LOGNAME, "== startResolutionForResult");
				// Ask the user to resolve the error (always, no matter what the error code).
				// When done, the "GPGSM_RESOLVE" request code will be sent to the activity
				m_IsWaitingActivityResult = true;
				ao_Result.startResolutionForResult(ms_ParentActivity, GPGSM_RESOLVE);
			}
			catch (IntentSender.SendIntentException e)
			{
				// The intent was canceled before it was sent; attempt to connect
				// again to get an updated ConnectionResult.
				Log.e(GPGSM_LOGNAME, "== SendIntentException (Retrying connect)");
				// Returns without notifying Unity; the outcome arrives through onConnected or
				// onConnectionFailed again after this connect.
				m_GameClient.connect();
				return;
			}
		}
		else
		{
			// No resolution is possible, so the failure goes straight to Unity with the
			// ConnectionResult text as the parameter.
			SendUnityMessage(
				"GooglePlayGameServicesManager", 
				"SarbaGooglePlayGameServicesLoginFail",
				ao_Result.toString());	
		}
	}
	
	@Override
	public void onDisconnected()
	{
		// Nothing to do
	}
	
	@Override
	public void onSignOutComplete()
	{
		// Disconnects only after the sign-out callback, so signOut runs while the client is still
		// connected.
		m_GameClient.disconnect();
		SendUnityMessage("GooglePlayGameServicesManager", "SarbaGooglePlayGameServicesLogout", "");
	}
	
	@Override
	public void onAchievementsLoaded(int ai_StatusCode, AchievementBuffer ao_Buffer)
	{
		if(ai_StatusCode == GamesClient.STATUS_OK)
		{
			// The buffer is kept as it is and read later by FindAchievement and
			// GetAchievementIDLists. On a failed load the previous list, or null, is kept.
			m_AchievementList = ao_Buffer;
		}
		else
		{
			Log.e(GPGSM_LOGNAME, "== onAchievementsLoaded() ==> error code: " + ai_StatusCode);
		}
	}
	
	protected Achievement FindAchievement(String ao_AchievementID)
	{
		if(m_AchievementList != null)
		{
			// Linear search by exact ID match. A null ID throws here once the list is loaded;
			// before that the method returns null.
			for(int iCmpt = 0; iCmpt < m_AchievementList.getCount(); ++iCmpt)
			{
				Achievement achievement = m_AchievementList.get(iCmpt);
				if (ao_AchievementID.equals(achievement.getAchievementId()))
				{
					return(achievement);
				}
			}
		}
		
		return(null);
	}
	
	@Override
	public void onScoreSubmitted(int ai_StatusCode, SubmitScoreResult ao_Result)
	{
		if(ai_StatusCode == GamesClient.STATUS_OK)
		{
			SendUnityMessage("GooglePlayGameServicesManager", "SarbaGooglePlayGameServicesSubmitSuccess", "");
		}
		else
		{
			SendUnityMessage("GooglePlayGameServicesManager", "SarbaGooglePlayGameServicesSubmitFailed", ao_Result.toString());
		}
	}
	
	@Override
	public void onLeaderboardScoresLoaded(int ai_StatusCode, LeaderboardBuffer ao_Leaderboard, LeaderboardScoreBuffer ao_Scores)
	{
		if(ai_StatusCode == GamesClient.STATUS_OK)
		{
			// Unity gets the total entry count first, then one FetchScore per entry held by the
			// current player, then FetchScoresEnd. For example, 5 entries with 1 belonging to the
			// player send "5", one score, then the end message.
			SendUnityMessage("GooglePlayGameServicesManager", "SarbaGooglePlayGameServicesFetchScoresStart", "" + ao_Scores.getCount());
			
			// Only the current player's scores are forwarded
			String oPlayerID = m_GameClient.getCurrentPlayer().getPlayerId();
			for(int iCmpt = 0; iCmpt < ao_Scores.getCount(); ++iCmpt)
			{	
				LeaderboardScore oScore = ao_Scores.get(iCmpt);
				
				// Player-centred social scores include other players, so entries held by anyone
				// else are skipped.
				if(oPlayerID.equals(oScore.getScoreHolder().getPlayerId()))
				{
					SendUnityMessage("GooglePlayGameServicesManager", "SarbaGooglePlayGameServicesFetchScore", "" + oScore.getRawScore());
				}
			}
			
			SendUnityMessage("GooglePlayGameServicesManager", "SarbaGooglePlayGameServicesFetchScoresEnd", "");
		}
		else
		{
			SendUnityMessage("GooglePlayGameServicesManager", "SarbaGooglePlayGameServicesFetchScoresFailed", "Failed to retrieve leaderboard scores");
		}
		
		// The buffers hold the loaded data until they are closed.
		ao_Leaderboard.close();
		ao_Scores.close();
	}
	
	// ----------------------------------------------------------------------------------------------
	
	public boolean __SarbaGPGSM_IsLoggedIn()
	{
		// False both before Init has built a client and while a connection is still in progress.
		return((m_GameClient != null) && m_GameClient.isConnected());
	}
	
	public boolean __SarbaGPGSM_Login()
	{
		boolean bResult = false;
		if(!__SarbaGPGSM_IsLoggedIn())
		{
			int iStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ms_ParentActivity);
			// m_GameClient is null when Init found no activity or no services, so Login can return
			// false even when services are available now.
			if((iStatusCode == ConnectionResult.SUCCESS) && (m_GameClient != null))
			{
				m_GameClient.connect();
				bResult = true;
			}
			else
			{
				Log.e(GPGSM_LOGNAME, "Google Play Services is not available");
			}			
		}
		return(bResult);
	}
	
	/**
	 * Signs the player out and forgets the loaded achievement list.
	 * The client is disconnected once the sign out completes.
	 */
	public boolean __SarbaGPGSM_Logout()
	{
		m_GameClient.signOut(this);		
		// The list is cleared at once, before sign-out completes, so achievement queries return
		// their empty results straight away.
		m_AchievementList = null;
		
		return(true);
	}
	
	/**
	 * Display the Google Play achievements.
	 *
	 * @return true if the activity  was launched
	 */
	public boolean __SarbaGPGSM_ShowAchievements()
	{
		boolean bResult = true;
		
		if(__SarbaGPGSM_IsLoggedIn())
		{
			ms_ParentActivity.startActivityForResult(m_GameClient.getAchievementsIntent(), GPGSM_UNUSED);
		}
		else
		{
			bResult = false;
		}
		
		return(bResult);
	}
	
	/**
	 * Unlock an achievement; incremental achievements are incremented by one step.
	 *
	 * @param ao_AchievementID  The achievement ID to unlock
	 * @return true if the request was sent
	 */
	public boolean __SarbaGPGSM_UnlockAchievement(String ao_AchievementID)
	{
		boolean bResult = true;
		
		if(__SarbaGPGSM_IsLoggedIn())
		{
			Achievement oAchi = FindAchievement(ao_AchievementID);
			// Unknown IDs, and every ID before the achievement list has loaded, return false
			// without contacting the service.
			if(oAchi != null)
			{
				// Standard achievements can only be unlocked; every other type is treated as
				// incremental and advanced by one step.
				if(oAchi.getType() == Achievement.TYPE_STANDARD)
				{
					m_GameClient.unlockAchievement(ao_AchievementID);
					bResult = true;
				}
				else
				{
					m_GameClient.incrementAchievement(ao_AchievementID, 1);
					bResult = true;
				}
			}
			else
			{
				bResult = false;
			}
		}
		else
		{
			bResult = false;
		}
		
		return(bResult);
	}

	/**
	 * Increment an achievement by the given number of steps.
	 * Standard achievements are unlocked instead and the step is ignored.
	 *
	 * @param ao_AchievementID The achievement ID.
	 * @param ai_Step          The size of the step to increment by.
	 * @return true if the request was sent
	 */
	public boolean __SarbaGPGSM_IncrementAchievement(String ao_AchievementID, int ai_Step)
	{
		boolean bResult = true;
		
		if(__SarbaGPGSM_IsLoggedIn())
		{
			Achievement oAchi = FindAchievement(ao_AchievementID);
			if(oAchi != null)
			{
				// For a standard achievement ai_Step is ignored and the achievement is unlocked
				// outright.
				if(oAchi.getType() == Achievement.TYPE_STANDARD)
				{
					m_GameClient.unlockAchievement(ao_AchievementID);
					bResult = true;
				}
				else
				{
					m_GameClient.incrementAchievement(ao_AchievementID, ai_Step);
					bResult = true;
				}
			}
			else
			{
				bResult = false;
			}
		}
		else
		{
			bResult = false;
		}
		
		return(bResult);
	}
	
	/**
	 * Check if the achievement list is valid
	 *
	 * @return  true if the list has been fetched
	 */
	public boolean __SarbaGPGSM_AreAchievementsLoaded()
	{
		return(m_AchievementList != null);
	}
	
	/**
	 * Check if the achievement is existing
	 *
	 * @param ao_AchievementID  The achievement ID to search for
	 *
	 * @return  true if the achievement the achievement exist
	 */
	public boolean __SarbaGPGSM_IsAchievementExisting(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
		return(oAchi != null);
	}	

	public String __SarbaGPGSM_GetAchievementName(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
			
		return(oAchi != null ? oAchi.getName() : "");
	}
	
	public String __SarbaGPGSM_GetAchievementDescription(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
			
		return(oAchi != null ? oAchi.getDescription() : "");
	}
	
	public boolean __SarbaGPGSM_IsAchievementUnlocked(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
			
		return((oAchi != null) && (oAchi.getState() == Achievement.STATE_UNLOCKED));
	}
	
	public boolean __SarbaGPGSM_IsAchievementIncremental(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
			
		return((oAchi != null) && (oAchi.getType() == Achievement.TYPE_INCREMENTAL));
	}
	
	public int __SarbaGPGSM_GetIncrementalAchievementTotalSteps(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
		
		return((oAchi != null) && (oAchi.getType() == Achievement.TYPE_INCREMENTAL) ? oAchi.getTotalSteps() : 0);
	}
	
	public int __SarbaGPGSM_GetIncrementalAchievementCurrentSteps(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
		
		return((oAchi != null) && (oAchi.getType() == Achievement.TYPE_INCREMENTAL) ? oAchi.getCurrentSteps() : 0);
	}
	
	public boolean __SarbaGPGSM_IsAchievementHidden(String ao_AchievementID)
	{
		Achievement oAchi = FindAchievement(ao_AchievementID);		
		
		// Returns false when the achievement is not in the loaded list.
		return((oAchi != null) && (oAchi.getState() == Achievement.STATE_HIDDEN));
	}
	
	public String __SarbaGPGSM_GetAchievementIDLists()
	{
		String oResult = "";
		
		if(m_AchievementList == null)
		{
			oResult = "";
		}
		else
		{
			// Format: "<count>,<id>;<id>;..."
			oResult = m_AchievementList.getCount() + ",";
			
			for(int iCmpt = 0; iCmpt < m_AchievementList.getCount(); ++iCmpt)
			{
				Achievement oAchi = m_AchievementList.get(iCmpt);					
				oResult += oAchi.getAchievementId() + ";";
			}
		}
		
		return(oResult);		
	}
	
	public String __SarbaGPGSM_GetUserID()
	{
		return(__SarbaGPGSM_IsLoggedIn() ? m_GameClient.getCurrentPlayer().getPlayerId() : "");
	}
	
	public String __SarbaGPGSM_GetUserName()
	{
		return(__SarbaGPGSM_IsLoggedIn() ? m_GameClient.getCurrentPlayer().getDisplayName() : "");
	}
	
	public String __SarbaGPGSM_GetIDFromResources(String ao_StringID)
	{
		String oResult = "";
		
		// Looks up a string resource by name in the host activity's package.
		int iResID = ms_ParentActivity.getResources().getIdentifier(ao_StringID, "string", ms_ParentActivity.getPackageName());
		// getIdentifier returns 0 when no string resource has that name; in that case "" is
		// returned.
		if(iResID != 0)
		{
			oResult = ms_ParentActivity.getResources().getString(iResID);
		}
		
		return(oResult);
		
	}
	
	public boolean __SarbaGPGSM_ShowAllLeaderboards()
	{
		boolean bResult = true;
		
		if(__SarbaGPGSM_IsLoggedIn())
		{
			ms_ParentActivity.startActivityForResult(m_GameClient.getAllLeaderboardsIntent(), GPGSM_UNUSED);
		}
		else
		{
			bResult = false;
		}
		
		return(bResult);
	}
	
	public boolean __SarbaGPGSM_ShowLeaderboard(String ao_LeaderboardID)
	{
		boolean bResult = true;
		
		if(__SarbaGPGSM_IsLoggedIn())
		{
			ms_ParentActivity.startActivityForResult(m_GameClient.getLeaderboardIntent(ao_LeaderboardID), GPGSM_UNUSED);
		}
		else
		{
			bResult = false;
		}
		
		return(bResult);
	}
	
    /**
     * Submit a score to a leaderboard for the currently signed in player.
     * The outcome is reported through onScoreSubmitted.
     *
     * @param ao_LeaderboardID The leaderboard to submit the score to.
     * @param al_Score         The new score.
     * @return always false
     */
	public boolean __SarbaGPGSM_SubmitScore(String ao_LeaderboardID, long al_Score)
	{
		// The result arrives later through onScoreSubmitted, and only when the player is logged
		// in. Nothing is sent to Unity when logged out.
		if(__SarbaGPGSM_IsLoggedIn())
		{
			m_GameClient.submitScoreImmediate(this, ao_LeaderboardID, al_Score);
		}
		
		return(false);
	}
	
	public boolean __SarbaGPGSM_FetchPlayerLeaderboardScores(String ao_LeaderboardID, int ai_MaxScores)
	{
		boolean bResult = true;
		
		if(__SarbaGPGSM_IsLoggedIn())
		{
			// A non-positive count is rejected here and never reaches loadPlayerCenteredScores.
			if(ai_MaxScores <= 0)
			{
				bResult = false;
			}
			else
			{				
				m_GameClient.loadPlayerCenteredScores(this, ao_LeaderboardID, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, ai_MaxScores);						
			}
		}
		else
		{
			bResult = false;
		}
		
		return(bResult);
	}
	
	/* Checks whether the Google Play Services are available on this device */
	public boolean __SarbaGPGSM_IsAvailable()
	{
		return(GooglePlayServicesUtil.isGooglePlayServicesAvailable(ms_ParentActivity) == ConnectionResult.SUCCESS);
	}
	
	/* Retrieves the reason why the google play game services are not available
	 * List of reason is defined in ConnectionResult */
	public String __SarbaGPGSM_GetUnavailableReason()
	{
		int iAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ms_ParentActivity);
		String oOutput = "";
		
		// Codes not listed here, including SUCCESS, give "".
		switch(iAvailable)
		{
			case ConnectionResult.SERVICE_MISSING:
				oOutput = "Google Play Game Services is missing";
				break;
			case ConnectionResult.SERVICE_DISABLED:
				oOutput = "Google Play Game Services is disabled";
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				oOutput = "Google Play Game Services requires an update";
				break;
			case ConnectionResult.SERVICE_INVALID:
				oOutput = "Google Play Game Services is invalid";
				break;
			default:
				oOutput = "";
		}	
		
		return(oOutput);
	}
	
	protected void SendUnityMessage(String ao_GameObject, String ao_Message, String ao_Param)
	{
		if(m_UnitySendMessage != null)
		{
			try
			{
				// A null target is used because UnitySendMessage is static. Failures are only
				// logged, so a Unity message can be lost silently.
				m_UnitySendMessage.invoke(null, ao_GameObject, ao_Message, ao_Param);
			}
			catch(IllegalArgumentException e)
			{
				Log.e(GPGSM_LOGNAME, "UnitySendMessage: IllegalArgumentException: " + e.getMessage());   
			}
			catch (IllegalAccessException e)
			{
				Log.e(GPGSM_LOGNAME, "UnitySendMessage: IllegalAccessException: " + e.getMessage());
			}
			catch(InvocationTargetException e)
			{
				Log.e(GPGSM_LOGNAME, "UnitySendMessage: InvocationTargetException: " + e.getMessage());
			}
		}
	}
}
