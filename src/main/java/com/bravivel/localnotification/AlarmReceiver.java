/*
 * Turns a broadcast carrying string extras Message, Title and NotifID into a status-bar
 * notification that opens the app's launch activity and clears itself when tapped.
 */
package com.bravivel.localnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnorio.bob.R;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager oNotificationMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
		Bundle oBundle = intent.getExtras();
        
        // The sender must put all three values as strings; a missing bundle makes this call throw.
        String oMessage = oBundle.getString("Message");
        String oTitle = oBundle.getString("Title");
        String oNotifID = oBundle.getString("NotifID");
        
        Notification oNotification = new Notification(R.drawable.sbk_icon, oTitle, System.currentTimeMillis());
		
		Intent oIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// With both flags, an existing instance of the launch activity is brought forward instead
		// of stacking another copy.
		oIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent oPendingIntent = PendingIntent.getActivity(context, 0, oIntent, 0);
		
		oNotification.setLatestEventInfo(context, oTitle, oMessage, oPendingIntent);
		oNotification.flags |= Notification.FLAG_AUTO_CANCEL; 
		
		// NotifID "7" becomes id 7; non-numeric text throws NumberFormatException.
		int iNotificationID = Integer.parseInt(oNotifID);
		
		// Reusing an id replaces that earlier notification.
		oNotificationMgr.notify(iNotificationID, oNotification);
	}
}
