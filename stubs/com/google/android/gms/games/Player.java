// Stand-in for a Play Games player.
package com.google.android.gms.games;

public class Player
{
	private final String m_PlayerId;
	private final String m_DisplayName;

	/**
	 * Play Games offers no such constructor.
	 */
	public Player(String ao_PlayerId, String ao_DisplayName)
	{
		m_PlayerId = ao_PlayerId;
		m_DisplayName = ao_DisplayName;
	}

	public String getPlayerId()
	{
		return m_PlayerId;
	}

	public String getDisplayName()
	{
		return m_DisplayName;
	}
}
