// Stand-in for one Play Games leaderboard score.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore
{
	private final Player m_ScoreHolder;
	private final long m_RawScore;

	/**
	 * The library's LeaderboardScore has no public constructor.
	 */
	public LeaderboardScore(Player ao_ScoreHolder, long al_RawScore)
	{
		m_ScoreHolder = ao_ScoreHolder;
		m_RawScore = al_RawScore;
	}

	public Player getScoreHolder()
	{
		return m_ScoreHolder;
	}

	public long getRawScore()
	{
		return m_RawScore;
	}
}
