// Stand-in for a Play Games achievement, as the game's server in GamesClient keeps it. The
// constants keep their published values.
package com.google.android.gms.games.achievement;

public class Achievement
{
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	private final String m_AchievementId;
	private final int m_Type;
	private final String m_Name;
	private final String m_Description;
	private final int m_TotalSteps;
	private int m_State;
	private int m_CurrentSteps;

	public Achievement(String ao_AchievementId, int ai_Type, int ai_State, String ao_Name, String ao_Description, int ai_TotalSteps)
	{
		m_AchievementId = ao_AchievementId;
		m_Type = ai_Type;
		m_State = ai_State;
		m_Name = ao_Name;
		m_Description = ao_Description;
		m_TotalSteps = ai_TotalSteps;
	}

	/**
	 * The server's side of an unlock or an increment: steps add up to the total, which unlocks the
	 * achievement. A standard achievement has no steps and unlocks at once.
	 */
	public void Advance(int ai_Steps)
	{
		m_CurrentSteps = Math.min(m_TotalSteps, m_CurrentSteps + ai_Steps);
		if( m_CurrentSteps >= m_TotalSteps )
		{
			m_State = STATE_UNLOCKED;
		}
	}

	public String getAchievementId()
	{
		return m_AchievementId;
	}

	public int getType()
	{
		return m_Type;
	}

	public int getState()
	{
		return m_State;
	}

	public String getName()
	{
		return m_Name;
	}

	public String getDescription()
	{
		return m_Description;
	}

	/**
	 * Play Games throws for this on a standard achievement; here the stored number is returned.
	 */
	public int getTotalSteps()
	{
		return m_TotalSteps;
	}

	public int getCurrentSteps()
	{
		return m_CurrentSteps;
	}
}
