// Stand-in for the Facebook SDK's WebDialog: Facebook's web page is not rebuilt. A builder needs an
// open session, as the SDK's does. show() logs the dialog's action and parameters and puts up a
// plain dialog that the user answers: Send gives a new post or request ID, Cancel a
// FacebookException.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog
{
	private static int ms_LastID = 0;

	private final Context m_Context;
	private final String m_Action;
	private final String m_ResultKey;
	private final Bundle m_Parameters;
	private OnCompleteListener m_Listener;

	public interface OnCompleteListener
	{
		void onComplete(Bundle ao_Values, FacebookException ao_Error);
	}

	public static class Builder
	{
		private final Context m_Context;
		private final String m_Action;
		private final String m_ResultKey;
		private final Bundle m_Parameters;

		protected Builder(Context ao_Context, String ao_Action, String ao_ResultKey, Session ao_Session, Bundle ao_Parameters)
		{
			if( (ao_Session == null) || !ao_Session.isOpened() )
			{
				throw new FacebookException("The session is not open");
			}
			m_Context = ao_Context;
			m_Action = ao_Action;
			m_ResultKey = ao_ResultKey;
			m_Parameters = ao_Parameters;
		}

		public WebDialog build()
		{
			return new WebDialog(m_Context, m_Action, m_ResultKey, m_Parameters);
		}
	}

	public static class FeedDialogBuilder extends Builder
	{
		public FeedDialogBuilder(Context ao_Context, Session ao_Session, Bundle ao_Parameters)
		{
			super(ao_Context, "feed", "post_id", ao_Session, ao_Parameters);
		}
	}

	public static class RequestsDialogBuilder extends Builder
	{
		public RequestsDialogBuilder(Context ao_Context, Session ao_Session, Bundle ao_Parameters)
		{
			super(ao_Context, "apprequests", "request", ao_Session, ao_Parameters);
		}
	}

	private WebDialog(Context ao_Context, String ao_Action, String ao_ResultKey, Bundle ao_Parameters)
	{
		m_Context = ao_Context;
		m_Action = ao_Action;
		m_ResultKey = ao_ResultKey;
		m_Parameters = ao_Parameters;
	}

	public void setOnCompleteListener(OnCompleteListener ao_Listener)
	{
		m_Listener = ao_Listener;
	}

	public void show()
	{
		Log.i("WebDialog", m_Action + " " + m_Parameters);
		new AlertDialog.Builder(m_Context)
			.setTitle(m_Action)
			.setMessage(m_Parameters.toString())
			.setPositiveButton("Send", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface ao_Dialog, int ai_Which)
				{
					Bundle oValues = new Bundle();
					// The ID is a counter shared by every dialog in the process and starts at 1,
					// where the SDK passes back the ID that Facebook's server gave.
					oValues.putString(m_ResultKey, Integer.toString(++ms_LastID));
					m_Listener.onComplete(oValues, null);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface ao_Dialog, int ai_Which)
				{
					// The SDK reports a cancel as FacebookOperationCanceledException, a subclass;
					// here it is a plain FacebookException, so a check for that subclass never
					// matches.
					m_Listener.onComplete(null, new FacebookException("The dialog was cancelled"));
				}
			})
			.setCancelable(false)
			.show();
	}
}
