// Stand-in for Unity's UnityPlayer: the engine is not rebuilt. It is the view that the game would
// draw in, it keeps the activity that hosts it, and UnitySendMessage logs what the plug-in tells
// the game's scripts (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;

	public UnityPlayer(Context ao_Context)
	{
		super(ao_Context);
		currentActivity = (Activity)ao_Context;
	}

	public static void UnitySendMessage(String ao_GameObject, String ao_Method, String ao_Param)
	{
		Log.i("Unity", ao_GameObject + "." + ao_Method + "(" + ao_Param + ")");
	}
}
