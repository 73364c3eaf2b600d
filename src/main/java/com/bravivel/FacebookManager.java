/*
 * Bridges a Unity game and the Facebook Android SDK. Init finds Unity's player class by reflection
 * and keeps its current activity. After that, calls from Unity start logins, permission requests,
 * feed and request dialogs and friend fetches, and each of these is posted to that activity's UI
 * thread. Results come back through the four SDK callback interfaces this class implements, and
 * they are reported to the Unity object "FacebookManager" through SendUnityMessage. The shared
 * instance from GetInstance is the callback or listener passed to every SDK request and dialog
 * here, so results reach the state it holds. Init must run before the other methods, because they
 * use the activity it looks up.
 */
package com.bravivel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookManager implements Request.GraphUserCallback, Request.GraphUserListCallback, Session.StatusCallback, WebDialog.OnCompleteListener
{
	static final String FBM_LOGNAME = "FacebookManager";
	
	/**
	 * Created on the first GetInstance call and handed to the SDK as callback, so it must stay the
	 * only instance.
	 */
	private static FacebookManager ms_Instance;
	
	private UiLifecycleHelper m_FBLCHelper;
	/**
	 * Filled by the me-request callback and set to "" on logout; it stays null until the first
	 * successful me request.
	 */
	private String m_UserID;
	/**
	 * Each dialog launcher sets its own flag and clears this one, so at most one is true;
	 * onComplete uses them to name the result and then clears them.
	 */
	private boolean m_WaitingPostResult;
	private boolean m_WaitingInviteResult;
	
	private Activity m_UnityActivity;
	private Class<?> m_UnityClass;
	private Method m_UnitySendMessage;
	
	public static FacebookManager GetInstance()
	{
		// Lazy creation, so the same object serves Unity's calls and the SDK's callbacks.
		if( ms_Instance == null )
		{
			ms_Instance = new FacebookManager();
		}
		
		return ms_Instance;
	}
	
	public void Init(final String ao_AppID)
	{
	    // The flags reset on every call, but the lookup and session opening below run only while
	    // m_UnityClass is still null.
	    m_WaitingPostResult = false;
	    m_WaitingInviteResult = false;
	    
	    if( m_UnityClass != null )
	    {
	        Log.v(FBM_LOGNAME, "=== Already initiated!");
	    }
        else
        {
	        try
	        {
	            // Looked up by name and used only through reflection, so this class has no
	            // compile-time dependency on Unity's player.
	            m_UnityClass = Class.forName("com.unity3d.player.UnityPlayer");
	            m_UnitySendMessage = m_UnityClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
	            Field oCurrentActivity = m_UnityClass.getField("currentActivity");
	            // currentActivity is a static field, and Field.get ignores its argument for static
	            // fields.
	            m_UnityActivity = (Activity)oCurrentActivity.get(m_UnityClass);
	        }
	        catch( ClassNotFoundException e1 )
            {
	            Log.e(FBM_LOGNAME, "Could not find the unity player class");
            }
	        catch( NoSuchFieldException e1 )
	        {
	        	Log.e(FBM_LOGNAME, "Could not find the current activity field");
	        }
	        catch( Exception e1 )
	        {
	        	Log.e(FBM_LOGNAME, "Unknown exception: " + e1.getMessage());
	        }
	        
            m_FBLCHelper = new UiLifecycleHelper(m_UnityActivity, this);
            
            m_UnityActivity.runOnUiThread(new Runnable()
    	    {
    	        public void run()
    	        {
    	        	try
    	        	{
                        // Reports the app install to Facebook for the given app ID,
                        // asynchronously.
                        Settings.publishInstallAsync(m_UnityActivity, ao_AppID);
                        // allowLoginUI is false, so only a cached token can reopen the session
                        // silently; if it opens, call() continues the login as usual.
                        Session.openActiveSession(m_UnityActivity, false, GetInstance());
    	        	}
    	        	catch( Exception e2 )
    	        	{
    	        		Log.e(FBM_LOGNAME, "=== Failed at Facebook pre-log: " + e2.getMessage());
    	        	}
    	        }
    	    });
	    }
	}
	
	public void SendUnityMessage(final String ao_GameObject, final String ao_Message, final String ao_Param)
	{
	    // Does nothing if Init did not find UnitySendMessage; reflection errors are logged rather
	    // than thrown.
	    if( m_UnitySendMessage != null )
	    {
	    	try
	    	{
	            // The receiver is null because UnitySendMessage is static.
	            m_UnitySendMessage.invoke(null, ao_GameObject, ao_Message, ao_Param);
	    	}
	    	catch( IllegalArgumentException e2 )
	    	{
	            Log.e(FBM_LOGNAME, "UnitySendMessage: IllegalArgumentException: " + e2.getMessage());
	    	}
	    	catch( IllegalAccessException e2 )
	    	{
	            Log.e(FBM_LOGNAME, "UnitySendMessage: IllegalAccessException: " + e2.getMessage());
	    	}
	    	catch( InvocationTargetException e2 )
	    	{
	            Log.e(FBM_LOGNAME, "UnitySendMessage: InvocationTargetException: " + e2.getMessage());
	    	}
	    }
	}
	
	//*********************** Unity Interfaces *******************************
	
	//==== Login/Out Requests ====
	
	public void __SarbaFacebook_Login()
	{
		// The login runs in FacebookManagerActivity; Reauthor false selects its open-for-read
		// path, and the outcome returns through call().
		if( __SarbaFacebook_IsLoggedIn() == false )
		{
			m_UnityActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
    		    	Intent oProxyStarter = new Intent(m_UnityActivity, FacebookManagerActivity.class);
    		    	oProxyStarter.putExtra("Reauthor", false);
    		    	m_UnityActivity.startActivity(oProxyStarter);
                }
            });
		}
	}
	
	public void __SarbaFacebook_Logout()
	{
		if( Session.getActiveSession() != null )
		{
            // Also clears the cached token, so a later Init cannot reopen this session silently.
            Session.getActiveSession().closeAndClearTokenInformation();
            Session.setActiveSession(null);
            m_UserID = "";
		}
	}
	
	public boolean __SarbaFacebook_IsLoggedIn()
	{
		boolean bResult = false;
		
		if( Session.getActiveSession() != null )
		{
			SessionState oState = Session.getActiveSession().getState();
			
			// Both open states count; a closed or opening state, or no active session, gives
			// false.
			if( (oState == SessionState.OPENED) || (oState == SessionState.OPENED_TOKEN_UPDATED) )
			{
				bResult = true;
			}
			else
			{
				bResult = false;
			}
		}
		
		return bResult;
	}
	
	//==== Permission Queries ====
	
	public boolean __SarbaFacebook_CheckPublishPermission()
	{
		boolean bResult = false;
		
		if( __SarbaFacebook_IsLoggedIn() )
		{
			List<String> oPermissionList = Session.getActiveSession().getPermissions();
			
			for( String oPermission : oPermissionList )
			{
				// Matched without regard to case against the session's granted permissions; false
				// whenever not logged in.
				if( oPermission.equalsIgnoreCase("publish_actions") )
				{
					bResult = true;
					break;
				}
			}
		}
		
		return bResult;
	}
	
    public void __SarbaFacebook_SetUserPublishPermission()
    {
    	if( __SarbaFacebook_IsLoggedIn() )
    	{
    		m_UnityActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
    		    	Intent oProxy = new Intent(m_UnityActivity, FacebookManagerActivity.class);
    		    	// Reauthor true makes the proxy activity ask for publish_actions; a grant
    		    	// comes back to call() as OPENED_TOKEN_UPDATED.
    		    	oProxy.putExtra("Reauthor", true);
    		    	m_UnityActivity.startActivity(oProxy);
                }
            });
    	}
    }
    
    public void __SarbaFacebook_PostToMyWall(final String ao_Message, final String ao_ImageURL, final String ao_CompanyURL, final String ao_GameTitle)
    {
    	// The feed dialog needs an open session.
    	if( __SarbaFacebook_IsLoggedIn() == false )
    	{
    		SendUnityMessage("FacebookManager", "SarbaFacebookPostToWallFailed", "Not logged in");
    		return;
    	}
    	
        m_UnityActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final Bundle oParameters = new Bundle();

                // An empty argument leaves its key out of the dialog parameters.
                if( ao_Message.length() > 0 )
                {
                    oParameters.putString("description", ao_Message);
                }
                if( ao_ImageURL.length() > 0 )
                {
                    oParameters.putString("picture", ao_ImageURL);
                }
                if( ao_CompanyURL.length() > 0 )
                {
                    oParameters.putString("link", ao_CompanyURL);
                }
                if( ao_GameTitle.length() > 0 )
                {
                    oParameters.putString("name", ao_GameTitle);
                }
                
                // Set before the dialog shows, so onComplete reports its result as a post;
                // clearing the invite flag keeps the message to a single result.
                m_WaitingInviteResult = false;
                m_WaitingPostResult = true;
                
                WebDialog.FeedDialogBuilder oDlgBuilder = new WebDialog.FeedDialogBuilder(m_UnityActivity, Session.getActiveSession(), oParameters);
                WebDialog oFeedDlg = oDlgBuilder.build();
                oFeedDlg.setOnCompleteListener(GetInstance());
                oFeedDlg.show();
            }
        });
    }
    
    public String __SarbaFacebookGetFacebookAccessToken()
    {
    	String oToken = "";
    	
    	// "" when there is no active session.
    	if( Session.getActiveSession() != null )
    	{
    		oToken = Session.getActiveSession().getAccessToken();
    	}
    	
    	return oToken;
    }
    
	public String __SarbaFacebook_GetUserID()
	{
	    String oUserID = "";
	    
	    if( Session.getActiveSession() != null )
        {
	    	// "" after logout, where the session is null and m_UserID has been reset.
	    	oUserID = m_UserID;
        }
	    
		return oUserID;
	}
	
	//==== Friends Management ====
	
	public boolean __SarbaFacebook_FetchFriendList()
    {
	    boolean bResult = false;
	    
	    // Needs only a session object, not an open one; true means the request was scheduled, and
	    // the friends arrive later in the list onCompleted.
	    if( Session.getActiveSession() != null )
        {
	    	m_UnityActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Request oFriendRequest = Request.newMyFriendsRequest(Session.getActiveSession(), GetInstance());
                    Bundle oParams = new Bundle();
                    // Asking for picture lets the list callback read picture.data.url for each
                    // friend.
                    oParams.putString("fields", "id,first_name,last_name,picture");
                    oFriendRequest.setParameters(oParams);
                    oFriendRequest.executeAsync();
                }
            });
	    	
	    	bResult = true;
        }
	    
        return bResult;
    }
	
	public boolean __SarbaFacebook_InviteFriend(final String ao_FriendID, final String ao_Title, final String ao_Message)
	{
	    boolean bResult = false;
	    
	    // The requests dialog needs an open session.
	    if( __SarbaFacebook_IsLoggedIn() == false )
	    {
	    	bResult = false;
	    }
        else
        {
        	m_UnityActivity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    final Bundle oParameters = new Bundle();

                    // An empty ID leaves "to" unset; title and message are always passed, even
                    // when empty.
                    if( ao_FriendID.length() > 0 )
                    {
                        oParameters.putString("to", ao_FriendID);
                    }
                    
                    oParameters.putString("message", ao_Message);
                    oParameters.putString("title", ao_Title);
                    
                    // Mirrors the post dialog, so onComplete reports this result as an invite.
                    m_WaitingInviteResult = true;
                    m_WaitingPostResult = false;
                    
                    WebDialog.RequestsDialogBuilder oDlgBuilder = new WebDialog.RequestsDialogBuilder(m_UnityActivity, Session.getActiveSession(), oParameters);
                    WebDialog oRequestsDlg = oDlgBuilder.build();
                    oRequestsDlg.setOnCompleteListener(GetInstance());
                    oRequestsDlg.show();
                }
            });
        	
        	bResult = true;
        }
	    
	    return bResult;
	}
	
	//************************** Callbacks **************************
	
	@Override
    public void call(Session ao_Session, SessionState ao_State, Exception ao_Error)
    {
        // A plain open without error is not yet reported as a login: it sends a me request, and
        // the GraphUser onCompleted sends the success once the user ID is known.
        if( ao_Session.isOpened() == true )
        {
            // A grant from SetUserPublishPermission moves an open session to OPENED_TOKEN_UPDATED,
            // which is reported as a permission success.
            if( ao_State == SessionState.OPENED_TOKEN_UPDATED )
            {
                SendUnityMessage("FacebookManager", "SarbaFacebookSetPublishPermissionsSuccess", "");
            }
            else
            {
            	if( ao_Error != null )
		        {
            		SendUnityMessage("FacebookManager", "SarbaFacebookSetPublishPermissionsFailed", ao_Error.getMessage());
		        }
            	else
                {
                    m_UnityActivity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                        	//send a Me request for the logged in user.
                            Request oMeRequest = Request.newMeRequest(Session.getActiveSession(), GetInstance());
                            oMeRequest.executeAsync();
                        }
                    });
                }
            }
        }
        else
        {
            // Other closed or opening states, such as OPENING, send nothing.
            if( ao_State == SessionState.CLOSED_LOGIN_FAILED )
            {
            	SendUnityMessage("FacebookManager", "SarbaFacebookLoginFailed", ao_Error.getMessage());
            }
            else if( ao_State == SessionState.CLOSED )
            {
            	SendUnityMessage("FacebookManager", "SarbaFacebookLogout", "");
            }
        }
    }

	@Override
    public void onComplete(Bundle ao_Values, FacebookException ao_Error)
    {
        if( ao_Error == null )
        {
            // The post flag is checked first; each branch clears its flag, so a later dialog
            // result with no new request sends nothing.
            if( m_WaitingPostResult )
            {
            	SendUnityMessage("FacebookManager", "SarbaFacebookPostToWallSuccess", "");
                m_WaitingPostResult = false;
            }
            else if( m_WaitingInviteResult )
            {
            	SendUnityMessage("FacebookManager", "SarbaFacebookInviteSuccess", "");
                m_WaitingInviteResult = false;
            }
        }
        else
        {
            if( m_WaitingPostResult )
            {
            	SendUnityMessage("FacebookManager", "SarbaFacebookPostToWallFailed", ao_Error.getMessage());
                m_WaitingPostResult = false;
            }
            else if( m_WaitingInviteResult )
            {
            	SendUnityMessage("FacebookManager", "SarbaFacebookInviteFailed", ao_Error.getMessage());
                m_WaitingInviteResult = false;
            }
        }
    }
	
	@Override
    public void onCompleted(GraphUser ao_User, Response ao_Response)
    {
        if( ao_Response.getError() == null )
        {
            // Caches the ID for GetUserID; the success message carries the access token as its
            // parameter.
            m_UserID = ao_User.getId();
            SendUnityMessage("FacebookManager", "SarbaFacebookLoginSucceeded", Session.getActiveSession().getAccessToken());
        }
        else
        {
        	SendUnityMessage("FacebookManager", "SarbaFacebookLoginFailed", ao_Response.getError().getErrorMessage());
        }
    }

    @Override
    public void onCompleted(List<GraphUser> ao_FriendList, Response ao_Response)
    {
        if( ao_Response.getError() == null )
        {
        	// Unity gets the count first, then one AddFriend per friend, then GetFriendSuccess, in
        	// that order.
        	SendUnityMessage("FacebookManager", "SarbaFacebookFriendCount", Integer.toString(ao_FriendList.size()));
        	
            for( final GraphUser oFriend : ao_FriendList )
            {
                String oFriendInfo = "";
                // For id 42, Ann Lee and picture URL u, the text becomes
                // "_I:42;FN:Ann;LN:Lee;_P:u;", and the _P part is dropped when there is no URL.
                oFriendInfo += "_I:" + oFriend.getId() + ";";
                oFriendInfo += "FN:" + oFriend.getFirstName() + ";";
                oFriendInfo += "LN:" + oFriend.getLastName() + ";";
                
                JSONObject oPictureMap = (JSONObject)oFriend.asMap().get("picture");
                
                if( oPictureMap != null )
                {
                	try
                	{
                		JSONObject oPictureDataMap = (JSONObject)oPictureMap.get("data");
                		
                		if( oPictureDataMap != null )
                		{
                			Object oURLObj = oPictureDataMap.get("url");
                			
                			if( oURLObj != null )
                			{
                			    oFriendInfo += "_P:" + (String)oURLObj + ";";
                			}
                		}
                	}
                	catch( JSONException e2 )
                	{
                		SendUnityMessage("FacebookManager", "SarbaFacebookGetFriendFailed", e2.getMessage());
                		// Ends the whole loop: friends already sent stay added, GetFriendFailed
                		// replaces the success message and later friends are skipped.
                		return;
                	}
                }
                
                SendUnityMessage("FacebookManager", "SarbaFacebookAddFriend", oFriendInfo);
            }
            
            SendUnityMessage("FacebookManager", "SarbaFacebookGetFriendSuccess", "");
        }
        else
        {
        	SendUnityMessage("FacebookManager", "SarbaFacebookGetFriendFailed", ao_Response.getError().getErrorMessage());
        }
    }
}
