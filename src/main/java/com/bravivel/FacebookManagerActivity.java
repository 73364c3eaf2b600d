/*
 * Proxy activity that runs a Facebook login or a publish-permission request for FacebookManager,
 * chosen by the boolean "Reauthor" extra. The SDK's login UI returns to onActivityResult, which
 * hands the result to the active session and finishes the activity; the new session state then
 * reaches FacebookManager's call().
 */
package com.bravivel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;

import java.util.Arrays;

public class FacebookManagerActivity extends Activity
{
	protected void onCreate(Bundle aoSavedInstanceState)
	{
	    super.onCreate(aoSavedInstanceState);
	    
	    if( getIntent().getExtras().getBoolean("Reauthor") == true )
	    {
	    	String[] oPermissionList = {"publish_actions"};
	        Session.NewPermissionsRequest oRequest = new Session.NewPermissionsRequest(this, Arrays.asList(oPermissionList));
		    oRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
		    // Needs an already open active session, which the caller checks before starting this
		    // activity.
		    Session.getActiveSession().requestNewPublishPermissions(oRequest);
	    }
	    else
	    {
	        Session.OpenRequest oOpenRequest = new Session.OpenRequest(this);
	        // The shared manager is the callback, so open, failed and closed states reach its
	        // call().
	        oOpenRequest.setCallback(FacebookManager.GetInstance());
	        
	        if( (Session.getActiveSession() == null) || Session.getActiveSession().isClosed() )
	        {
	    		// A session opens only once, so a new one is built when none exists or the last one
	    		// was closed or failed to log in.
	    		Session.setActiveSession(new Session.Builder(this).build());
	        }
	        
	        Session.getActiveSession().openForRead(oOpenRequest);
	    }
	}
	
	@Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int ai_RequestCode, int ai_ResultCode, Intent ao_Data)
    {
        // The session has to get the result before finish, or the pending login or permission
        // request never completes.
        Session.getActiveSession().onActivityResult(this, ai_RequestCode, ai_ResultCode, ao_Data);
        
        finish();
    }
}
