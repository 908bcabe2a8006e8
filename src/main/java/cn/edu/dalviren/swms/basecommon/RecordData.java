/*
 * Base type for one parsed record; its constructor ignores the JSON.
 */
package cn.edu.dalviren.swms.basecommon;

import org.json.JSONObject;

public abstract class RecordData 
{
	public RecordData(JSONObject json)
	{
		
	}
}
