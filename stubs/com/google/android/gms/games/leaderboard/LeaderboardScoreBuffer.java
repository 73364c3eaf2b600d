// Stand-in for the Play Games leaderboard score buffer.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class LeaderboardScoreBuffer extends DataBuffer<LeaderboardScore>
{
	public LeaderboardScoreBuffer(List<LeaderboardScore> ao_Scores)
	{
		super(ao_Scores);
	}
}
