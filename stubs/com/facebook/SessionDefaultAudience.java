// Stand-in for the Facebook SDK's default audiences of a publish permission.
package com.facebook;

public enum SessionDefaultAudience
{
	EVERYONE
}
