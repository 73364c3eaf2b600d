// Stand-in for the old Play Games client: Play Games sign-in and the game's server are not rebuilt.
// connect() signs in with the device's Google account; achievements and leaderboard scores live
// in memory here, set up by setAchievements and addScore as they would be on the Play side. The
// screens are plain intents. The codes keep their published values.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GamesClient
{
	public static final int STATUS_OK = 0;
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	private static List<Achievement> ms_Achievements = new ArrayList<Achievement>();
	// Leaderboard ID, then player ID, to that player's best score.
	private static final Map<String, Map<String, LeaderboardScore>> ms_Scores = new HashMap<String, Map<String, LeaderboardScore>>();

	private final Context m_Context;
	private final GooglePlayServicesClient.ConnectionCallbacks m_ConnectionCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener m_FailedListener;
	private Player m_CurrentPlayer;

	public static class Builder
	{
		private final Context m_Context;
		private final GooglePlayServicesClient.ConnectionCallbacks m_ConnectionCallbacks;
		private final GooglePlayServicesClient.OnConnectionFailedListener m_FailedListener;

		public Builder(Context ao_Context, GooglePlayServicesClient.ConnectionCallbacks ao_ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener ao_FailedListener)
		{
			m_Context = ao_Context;
			m_ConnectionCallbacks = ao_ConnectionCallbacks;
			m_FailedListener = ao_FailedListener;
		}

		// Popups are not rebuilt, so where they would show is not kept.
		public Builder setGravityForPopups(int ai_Gravity)
		{
			return this;
		}

		public Builder setViewForPopups(View ao_View)
		{
			return this;
		}

		public Builder setScopes(String... ao_Scopes)
		{
			return this;
		}

		public GamesClient create()
		{
			return new GamesClient(this);
		}
	}

	private GamesClient(Builder ao_Builder)
	{
		m_Context = ao_Builder.m_Context;
		m_ConnectionCallbacks = ao_Builder.m_ConnectionCallbacks;
		m_FailedListener = ao_Builder.m_FailedListener;
	}

	/** The achievements set up for the game on the Play side, replacing any set up before. */
	public static void setAchievements(Achievement... ao_Achievements)
	{
		ms_Achievements = new ArrayList<Achievement>(Arrays.asList(ao_Achievements));
	}

	/** Keeps a player's score on a leaderboard when it beats that player's best. */
	public static void addScore(String ao_LeaderboardId, Player ao_Player, long al_Score)
	{
		Map<String, LeaderboardScore> oBoard = ms_Scores.get(ao_LeaderboardId);
		if( oBoard == null )
		{
			oBoard = new LinkedHashMap<String, LeaderboardScore>();
			ms_Scores.put(ao_LeaderboardId, oBoard);
		}
		LeaderboardScore oBest = oBoard.get(ao_Player.getPlayerId());
		if( (oBest == null) || (oBest.getRawScore() < al_Score) )
		{
			oBoard.put(ao_Player.getPlayerId(), new LeaderboardScore(ao_Player, al_Score));
		}
	}

	public void connect()
	{
		// Sign-in is synchronous here: onConnected or onConnectionFailed runs inside connect(),
		// while the library answers later, after connect() has returned.
		Account[] oAccounts = AccountManager.get(m_Context).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
		if( oAccounts.length > 0 )
		{
			String oName = oAccounts[0].name;
			m_CurrentPlayer = new Player(oName, oName.split("@")[0]);
			m_ConnectionCallbacks.onConnected(null);
		}
		else
		{
			Intent oAddAccount = new Intent(Settings.ACTION_ADD_ACCOUNT);
			oAddAccount.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] { GOOGLE_ACCOUNT_TYPE });
			m_FailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, oAddAccount));
		}
	}

	public void disconnect()
	{
		m_CurrentPlayer = null;
	}

	public boolean isConnected()
	{
		return m_CurrentPlayer != null;
	}

	public void signOut(OnSignOutCompleteListener ao_Listener)
	{
		ao_Listener.onSignOutComplete();
	}

	public Player getCurrentPlayer()
	{
		return m_CurrentPlayer;
	}

	public void loadAchievements(OnAchievementsLoadedListener ao_Listener)
	{
		ao_Listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(ms_Achievements));
	}

	public void unlockAchievement(String ao_AchievementId)
	{
		Achievement oAchievement = FindAchievement(ao_AchievementId);
		oAchievement.Advance(oAchievement.getTotalSteps());
	}

	public void incrementAchievement(String ao_AchievementId, int ai_Steps)
	{
		FindAchievement(ao_AchievementId).Advance(ai_Steps);
	}

	private static Achievement FindAchievement(String ao_AchievementId)
	{
		for( Achievement oAchievement : ms_Achievements )
		{
			if( oAchievement.getAchievementId().equals(ao_AchievementId) )
			{
				return oAchievement;
			}
		}
		throw new IllegalArgumentException("Unknown achievement " + ao_AchievementId);
	}

	public void submitScoreImmediate(OnScoreSubmittedListener ao_Listener, String ao_LeaderboardId, long al_Score)
	{
		addScore(ao_LeaderboardId, m_CurrentPlayer, al_Score);
		ao_Listener.onScoreSubmitted(STATUS_OK, new SubmitScoreResult(ao_LeaderboardId, al_Score));
	}

	/** Up to ai_MaxResults of the leaderboard's scores, best first; the time span and collection are not told apart. */
	public void loadPlayerCenteredScores(OnLeaderboardScoresLoadedListener ao_Listener, String ao_LeaderboardId, int ai_TimeSpan, int ai_Collection, int ai_MaxResults)
	{
		List<LeaderboardScore> oScores = new ArrayList<LeaderboardScore>();
		if( ms_Scores.containsKey(ao_LeaderboardId) )
		{
			oScores.addAll(ms_Scores.get(ao_LeaderboardId).values());
		}
		oScores.sort((oLeft, oRight) -> Long.compare(oRight.getRawScore(), oLeft.getRawScore()));
		// This takes the top of the list, unlike the library, which centres the window on the
		// current player's rank.
		oScores = oScores.subList(0, Math.min(ai_MaxResults, oScores.size()));
		ao_Listener.onLeaderboardScoresLoaded(STATUS_OK, new LeaderboardBuffer(), new LeaderboardScoreBuffer(oScores));
	}

	public Intent getAchievementsIntent()
	{
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	public Intent getAllLeaderboardsIntent()
	{
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(String ao_LeaderboardId)
	{
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra(EXTRA_LEADERBOARD_ID, ao_LeaderboardId);
	}
}
