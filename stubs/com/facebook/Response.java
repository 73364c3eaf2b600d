// Stand-in for the answer to a Facebook Graph request.
package com.facebook;

public class Response
{
	private final FacebookRequestError m_Error;

	public Response(FacebookRequestError ao_Error)
	{
		m_Error = ao_Error;
	}

	public FacebookRequestError getError()
	{
		return m_Error;
	}
}
