// Stand-in for the Play Games achievement load callback.
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener
{
	void onAchievementsLoaded(int ai_StatusCode, AchievementBuffer ao_Buffer);
}
