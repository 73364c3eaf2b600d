// Stand-in for the Play Games score load callback.
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener
{
	void onLeaderboardScoresLoaded(int ai_StatusCode, LeaderboardBuffer ao_Leaderboards, LeaderboardScoreBuffer ao_Scores);
}
