// Stand-in for the result of a Play Games score submission.
package com.google.android.gms.games.leaderboard;

public class SubmitScoreResult
{
	private final String m_LeaderboardId;
	private final long m_Score;

	public SubmitScoreResult(String ao_LeaderboardId, long al_Score)
	{
		m_LeaderboardId = ao_LeaderboardId;
		m_Score = al_Score;
	}

	@Override
	public String toString()
	{
		return "SubmitScoreResult{leaderboardId=" + m_LeaderboardId + ", score=" + m_Score + "}";
	}
}
