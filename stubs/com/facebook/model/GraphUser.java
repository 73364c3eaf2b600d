// Stand-in for a Facebook Graph user: the fields of one user as the Graph answered them.
package com.facebook.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GraphUser
{
	private final JSONObject m_Fields;

	public GraphUser(JSONObject ao_Fields)
	{
		m_Fields = ao_Fields;
	}

	public String getId()
	{
		return m_Fields.optString("id", null);
	}

	public String getFirstName()
	{
		return m_Fields.optString("first_name", null);
	}

	public String getLastName()
	{
		return m_Fields.optString("last_name", null);
	}

	/** The fields by name; an object field, such as "picture", is a JSONObject. */
	public Map<String, Object> asMap()
	{
		Map<String, Object> oMap = new HashMap<String, Object>();
		for( Iterator<String> oKeys = m_Fields.keys(); oKeys.hasNext(); )
		{
			String oKey = oKeys.next();
			oMap.put(oKey, m_Fields.opt(oKey));
		}
		return oMap;
	}
}
