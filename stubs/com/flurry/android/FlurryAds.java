// Stand-in for Flurry's ad service: no ad network is reached. A fetched ad arrives at once, and a
// displayed one is a plain coloured placeholder view put into the given container.
package com.flurry.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAds
{
	private static FlurryAdListener ms_Listener;
	private static final Map<String, FlurryAdSize> ms_FetchedAds = new HashMap<String, FlurryAdSize>();

	public static void setAdListener(FlurryAdListener ao_Listener)
	{
		ms_Listener = ao_Listener;
	}

	public static void fetchAd(Context ao_Context, String ao_AdSpace, ViewGroup ao_Container, FlurryAdSize ao_Size)
	{
		ms_FetchedAds.put(ao_AdSpace, ao_Size);
		if( ms_Listener != null )
		{
			// Every fetch succeeds at once, inside fetchAd, so spaceDidFailToReceiveAd is never
			// called.
			ms_Listener.spaceDidReceiveAd(ao_AdSpace);
		}
	}

	public static void displayAd(Context ao_Context, String ao_AdSpace, ViewGroup ao_Container)
	{
		FlurryAdSize oSize = ms_FetchedAds.get(ao_AdSpace);
		if( oSize == null )
		{
			return;
		}
		FlurryAdType oType = (oSize == FlurryAdSize.FULLSCREEN) ? FlurryAdType.FULLSCREEN : FlurryAdType.BANNER;
		if( (ms_Listener == null) || ms_Listener.shouldDisplayAd(ao_AdSpace, oType) )
		{
			float fDensity = ao_Context.getResources().getDisplayMetrics().density;
			View oAd = new View(ao_Context);
			oAd.setContentDescription(ao_AdSpace);
			if( oType == FlurryAdType.FULLSCREEN )
			{
				oAd.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
				oAd.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			else
			{
				oAd.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
				oAd.setLayoutParams(new ViewGroup.LayoutParams((int)(320 * fDensity), (int)(50 * fDensity)));
			}
			ao_Container.removeAllViews();
			// No listener callback follows the display, such as onRendered or onAdOpened.
			ao_Container.addView(oAd);
		}
	}

	public static void removeAd(Context ao_Context, String ao_AdSpace, ViewGroup ao_Container)
	{
		ao_Container.removeAllViews();
	}
}
