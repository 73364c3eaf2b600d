// Stand-in for the Play Games sign-out callback.
package com.google.android.gms.games;

public interface OnSignOutCompleteListener
{
	void onSignOutComplete();
}
