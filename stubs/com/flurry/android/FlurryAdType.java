// Stand-in for Flurry's ad types, handed to FlurryAdListener.shouldDisplayAd.
package com.flurry.android;

public enum FlurryAdType
{
	BANNER,
	FULLSCREEN
}
