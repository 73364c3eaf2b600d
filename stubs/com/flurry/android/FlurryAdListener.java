// Stand-in for Flurry's ad listener: what FlurryAds tells the app about its ad spaces.
package com.flurry.android;

public interface FlurryAdListener
{
	void spaceDidReceiveAd(String ao_AdSpace);
	void spaceDidFailToReceiveAd(String ao_AdSpace);
	boolean shouldDisplayAd(String ao_AdSpace, FlurryAdType ao_Type);
	void onAdOpened(String ao_AdSpace);
	void onAdClosed(String ao_AdSpace);
	void onAdClicked(String ao_AdSpace);
	void onApplicationExit(String ao_AdSpace);
	void onRendered(String ao_AdSpace);
	void onRenderFailed(String ao_AdSpace);
	void onVideoCompleted(String ao_AdSpace);
}
