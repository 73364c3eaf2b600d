// Stand-in for Play Games leaderboard variants; the constants keep their published values.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant
{
	int TIME_SPAN_ALL_TIME = 2;
	int COLLECTION_SOCIAL = 1;
}
