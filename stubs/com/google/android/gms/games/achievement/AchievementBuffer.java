// Stand-in for the Play Games achievement buffer.
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class AchievementBuffer extends DataBuffer<Achievement>
{
	public AchievementBuffer(List<Achievement> ao_Achievements)
	{
		super(ao_Achievements);
	}
}
