// Stand-in for the Facebook SDK's exception.
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String ao_Message)
	{
		super(ao_Message);
	}
}
