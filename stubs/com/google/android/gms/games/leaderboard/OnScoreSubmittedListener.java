// Stand-in for the Play Games score submission callback.
package com.google.android.gms.games.leaderboard;

public interface OnScoreSubmittedListener
{
	void onScoreSubmitted(int ai_StatusCode, SubmitScoreResult ao_Result);
}
