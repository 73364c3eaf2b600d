// Stand-in for a Facebook Graph request: Facebook's Graph is not reached. The users that the
// requests read are kept here by access token, set up by addUser as test users would be on
// Facebook's side; executeAsync answers on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request
{
	/**
	 * Never cleared by this class, so a registration lasts until addUser replaces it for the same
	 * token.
	 */
	private static final Map<String, JSONObject> ms_Users = new HashMap<String, JSONObject>();
	private static final Map<String, List<JSONObject>> ms_Friends = new HashMap<String, List<JSONObject>>();

	private final Session m_Session;
	private final GraphUserCallback m_UserCallback;
	private final GraphUserListCallback m_ListCallback;
	private Bundle m_Parameters = new Bundle();

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser ao_User, Response ao_Response);
	}

	public interface GraphUserListCallback
	{
		void onCompleted(List<GraphUser> ao_Users, Response ao_Response);
	}

	/** The user whose access token this is, and that user's friends, with all of their fields. */
	public static void addUser(String ao_AccessToken, JSONObject ao_User, JSONObject... ao_Friends)
	{
		ms_Users.put(ao_AccessToken, ao_User);
		ms_Friends.put(ao_AccessToken, Arrays.asList(ao_Friends));
	}

	private Request(Session ao_Session, GraphUserCallback ao_UserCallback, GraphUserListCallback ao_ListCallback)
	{
		m_Session = ao_Session;
		m_UserCallback = ao_UserCallback;
		m_ListCallback = ao_ListCallback;
	}

	public static Request newMeRequest(Session ao_Session, GraphUserCallback ao_Callback)
	{
		return new Request(ao_Session, ao_Callback, null);
	}

	public static Request newMyFriendsRequest(Session ao_Session, GraphUserListCallback ao_Callback)
	{
		return new Request(ao_Session, null, ao_Callback);
	}

	public void setParameters(Bundle ao_Parameters)
	{
		m_Parameters = ao_Parameters;
	}

	public void executeAsync()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				Execute();
			}
		});
	}

	private void Execute()
	{
		String oToken = (m_Session != null) ? m_Session.getAccessToken() : null;
		JSONObject oUser = (oToken != null) ? ms_Users.get(oToken) : null;
		// Only an unknown token fails, always with this one message; no other Graph error is
		// produced here, unlike the real Graph API.
		Response oResponse = new Response((oUser == null) ? new FacebookRequestError("Invalid OAuth access token.") : null);
		if( m_UserCallback != null )
		{
			m_UserCallback.onCompleted((oUser == null) ? null : new GraphUser(oUser), oResponse);
			return;
		}
		List<GraphUser> oFriends = null;
		if( oUser != null )
		{
			oFriends = new ArrayList<GraphUser>();
			String oFields = m_Parameters.getString("fields");
			for( JSONObject oFriend : ms_Friends.get(oToken) )
			{
				try
				{
					oFriends.add(new GraphUser((oFields == null) ? oFriend : new JSONObject(oFriend, oFields.split(","))));
				}
				catch( JSONException e )
				{
					throw new IllegalStateException(e);
				}
			}
		}
		m_ListCallback.onCompleted(oFriends, oResponse);
	}
}
