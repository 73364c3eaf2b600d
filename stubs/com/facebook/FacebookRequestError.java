// Stand-in for the error of a Facebook Graph request.
package com.facebook;

public class FacebookRequestError
{
	private final String m_ErrorMessage;

	public FacebookRequestError(String ao_ErrorMessage)
	{
		m_ErrorMessage = ao_ErrorMessage;
	}

	public String getErrorMessage()
	{
		return m_ErrorMessage;
	}
}
