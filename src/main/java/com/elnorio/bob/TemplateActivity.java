/*
 * Unity player activity that lays an empty top-centred container over the game window for ads and
 * pauses other apps' music on create and resume. It pairs Flurry sessions with onStart and onStop.
 * It also exposes methods for Unity to call: ad show and hide, carrier and device strings, and
 * local notifications scheduled through AlarmManager for AlarmReceiver. GetInstance returns the
 * static instance that onCreate sets. Ads are fetched into mBanner, and Flurry's shouldDisplayAd
 * is answered with mToShow, which the show methods set and HideFlurryAds clears.
 */
package com.elnorio.bob;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.bravivel.GooglePlayServicesManager;
import com.bravivel.localnotification.AlarmReceiver;
import com.unity3d.player.UnityPlayerActivity;

public class TemplateActivity extends UnityPlayerActivity implements FlurryAdListener
{
    /**
     * Null until onCreate runs; the ad runnables and GetInstance depend on it.
     */
    static TemplateActivity instance = null;
    String mAdSpace ;
    /**
     * Both banner and interstitial fetches use this one container.
     */
    FrameLayout mBanner ;
	TelephonyManager telephonyManager = null;
	boolean mToShow = false;
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		
		instance=this;
		super.onCreate(savedInstanceState);
		
		
		mBanner = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        mBanner.setLayoutParams(lp);
        
        // Adding the container to the window's decor view places it above Unity's own view.
        FrameLayout decorView = (FrameLayout) instance.getWindow().getDecorView().getRootView(); 
        decorView.addView(mBanner);
        
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        
        stopMusicPlayer();
	}
	
	// this permit Musics from others MusicPlayer to continue playing but pause them between each use of the game
	
	  @Override
		public void onResume() // fired when user comes back
		{
			super.onResume();
			stopMusicPlayer();

		}

		public void stopMusicPlayer()
		{
			AudioManager oAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			if (oAudioManager.isMusicActive())
			{

				/*
				 * Broadcast a command to the system music service asking it
				 * to pause the music currently playing.
				 */

				Intent i = new Intent("com.android.music.musicservicecommand");
				// pause the current audio stream
				i.putExtra("command", "pause");
				// send the specified broadcast intent
				sendBroadcast(i);
			}
		}
	

	public void onStart()
    {
        Log.d("FlurryAgent", "onStart Begin");
        // The Flurry session starts here and ends in onStop, so each visible period is one
        // session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");     
        FlurryAds.setAdListener(this);
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
        Log.d("FlurryAgent", "onStop Begin");
        // Removes the ad of whichever space was requested last.
        FlurryAds.removeAd(this, mAdSpace, mBanner);
        FlurryAgent.onEndSession(this);
    }
	
    /**
     * Both show methods overwrite mAdSpace, so a later hide acts on whichever space was
     * requested last.
     */
    public boolean ShowFlurryAds(String str_AdId)
    {
    	Log.d("FlurryAgent", "ShowFlurryAds");
    	mAdSpace = str_AdId;
    	mToShow = true;
        // Only fetches; the ad is shown later in spaceDidReceiveAd.
        FlurryAds.fetchAd(instance, mAdSpace, mBanner, FlurryAdSize.BANNER_TOP);
    	return true;
    }
    
    public boolean HideFlurryAds()
    {
    	Log.d("FlurryAgent", "HideFlurryAds");
    	mToShow =false;
    	// The removal runs on the UI thread, since it changes views inside mBanner.
    	instance.runOnUiThread(new Runnable()
    	{
    		public void run() 
    		{
    			FlurryAds.removeAd(instance, mAdSpace, mBanner);
    		}
    	});
    	return true;
    }
    
    public boolean ShowFlurryInterstitial(String str_AdId)
    {
    	Log.d("FlurryAgent", "ShowFlurryInterstitial");
    	mAdSpace = str_AdId;
    	mToShow = true;
        // Uses the full-screen size but the same container and mAdSpace as the banner.
        FlurryAds.fetchAd(this, str_AdId, mBanner, FlurryAdSize.FULLSCREEN);
        return true;
    }

    @Override
    public void spaceDidFailToReceiveAd(String adSpace)
    {
    }

    @Override
    public void spaceDidReceiveAd(final String adSpace)
    {
    	Log.d("FlurryAgent", "spaceDidReceiveAd");
    	instance.runOnUiThread(new Runnable()
    	{
    		public void run() 
    		{
    			// Displays the space that was received, which may be older than the newest one
    			// requested.
    			FlurryAds.displayAd(instance, adSpace, mBanner);
    		}
    	});
    }

    @Override
    public void onRendered(String adSpace) {}

    @Override
    public void onAdClosed(String adSpace){}

    @Override
    public void onAdClicked(String adSpace)
    {
   	
    }

    @Override
    public void onApplicationExit(String adSpace)
    {
    	
    }

    @Override
    public void onVideoCompleted(String adSpace)
    {
    	
    }

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) 
	{
		Log.d("FlurryAgent", "shouldDisplayAd");
		// False after HideFlurryAds until the next show call.
		return mToShow;
	}

	@Override
	public void onRenderFailed(String adSpace) 
	{
		
	}

	@Override
	public void onAdOpened(String adSpace)
	{
		
	}

	//get the provider operator and code
	public String  GetProviderInfo()
	{
		 // Format "<SIM operator name>;<operator code>;", with a trailing semicolon.
		 return telephonyManager.getSimOperatorName() +";" + telephonyManager.getSimOperator() + ";";
	}

	
	//get the device model and OS version
	public String  GetDeviceInfo()
	{
		 // Format "<model>;<Android release>;", for example "M;4.4;".
		 return Build.MODEL+ ";" + Build.VERSION.RELEASE + ";";
	}
	
	public static TemplateActivity GetInstance()
	{
		return instance;
	}

	
	public boolean SendNotification(long al_TriggerTime, String ao_Message, String ao_Title, int ai_NotificationID)
    {
        // Build intent.
        Intent oIntent = new Intent(this, AlarmReceiver.class);
        oIntent.putExtra("Title", ao_Title);
        oIntent.putExtra("Message", ao_Message);
        // The ID is passed as a string extra.
        oIntent.putExtra("NotifID", "" + ai_NotificationID);
        // The notification ID is the request code, so with FLAG_CANCEL_CURRENT a call replaces only
        // the pending alarm of the same ID.
        PendingIntent oSender = PendingIntent.getBroadcast(this, ai_NotificationID, oIntent, PendingIntent.FLAG_CANCEL_CURRENT);  
        AlarmManager oAlarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // al_TriggerTime is a delay in milliseconds from now; for example, 60000 fires about a
        // minute after the call, and RTC_WAKEUP wakes the device for it.
        long lTimeInMilliseconds = System.currentTimeMillis() + al_TriggerTime;
        oAlarmMgr.set(AlarmManager.RTC_WAKEUP, lTimeInMilliseconds, oSender);

        return true;
    }

    public boolean CancelNotification(int ai_NotificationID)
    {
        NotificationManager oNotificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        boolean bResult = false;

        try
        {
            // Removes a notification already posted with this ID; an alarm still pending from
            // SendNotification is not cancelled here.
            oNotificationMgr.cancel(ai_NotificationID);
            bResult = true;   
        }
        catch( Exception e )
        {

        }

        return bResult;
    }

    public boolean CancelAllNotifications()
    {
        NotificationManager oNotificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears posted notifications only; pending alarms stay scheduled.
        oNotificationMgr.cancelAll();

        return true;
    } 

    public void onActivityResult(int ai_RequestCode, int ai_ResultCode, Intent ao_Data)
    {
        super.onActivityResult(ai_RequestCode, ai_ResultCode, ao_Data);

        // Results go to GooglePlayServicesManager only when an instance exists; its returned flag
        // changes nothing here.
        if( GooglePlayServicesManager.GetCurrentInstance() != null )
        {
            if( GooglePlayServicesManager.GetCurrentInstance().onActivityResult(ai_RequestCode, ai_ResultCode, ao_Data) )
            {

            }
        }
    }

}
