// Stand-in for the Facebook SDK's WebDialog: Facebook's web page is not rebuilt. show() logs the
// dialog's action and parameters, then answers at once: a new post or request ID while the
// session is open, else a FacebookException.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog
{
	private static int ms_LastID = 0;

	private final String m_Action;
	private final String m_ResultKey;
	private final Session m_Session;
	private final Bundle m_Parameters;
	private OnCompleteListener m_Listener;

	public interface OnCompleteListener
	{
		void onComplete(Bundle ao_Values, FacebookException ao_Error);
	}

	public static class Builder
	{
		private final String m_Action;
		private final String m_ResultKey;
		private final Session m_Session;
		private final Bundle m_Parameters;

		protected Builder(String ao_Action, String ao_ResultKey, Session ao_Session, Bundle ao_Parameters)
		{
			m_Action = ao_Action;
			m_ResultKey = ao_ResultKey;
			m_Session = ao_Session;
			m_Parameters = ao_Parameters;
		}

		public WebDialog build()
		{
			return new WebDialog(m_Action, m_ResultKey, m_Session, m_Parameters);
		}
	}

	public static class FeedDialogBuilder extends Builder
	{
		public FeedDialogBuilder(Context ao_Context, Session ao_Session, Bundle ao_Parameters)
		{
			super("feed", "post_id", ao_Session, ao_Parameters);
		}
	}

	public static class RequestsDialogBuilder extends Builder
	{
		public RequestsDialogBuilder(Context ao_Context, Session ao_Session, Bundle ao_Parameters)
		{
			super("apprequests", "request", ao_Session, ao_Parameters);
		}
	}

	private WebDialog(String ao_Action, String ao_ResultKey, Session ao_Session, Bundle ao_Parameters)
	{
		m_Action = ao_Action;
		m_ResultKey = ao_ResultKey;
		m_Session = ao_Session;
		m_Parameters = ao_Parameters;
	}

	public void setOnCompleteListener(OnCompleteListener ao_Listener)
	{
		m_Listener = ao_Listener;
	}

	public void show()
	{
		Log.i("WebDialog", m_Action + " " + m_Parameters);
		if( (m_Session != null) && m_Session.isOpened() )
		{
			Bundle oValues = new Bundle();
			oValues.putString(m_ResultKey, Integer.toString(++ms_LastID));
			m_Listener.onComplete(oValues, null);
		}
		else
		{
			m_Listener.onComplete(null, new FacebookException("The session is not open"));
		}
	}
}
