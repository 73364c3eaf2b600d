// Stand-in for the Play Games leaderboard buffer; the manager reads none of its leaderboards.
package com.google.android.gms.games.leaderboard;

public class LeaderboardBuffer
{
}
