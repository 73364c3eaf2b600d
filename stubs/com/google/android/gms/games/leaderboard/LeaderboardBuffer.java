// Stand-in for the Play Games leaderboard buffer; the manager reads none of its leaderboards.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;

import java.util.Collections;

public class LeaderboardBuffer extends DataBuffer<Object>
{
	public LeaderboardBuffer()
	{
		super(Collections.emptyList());
	}
}
