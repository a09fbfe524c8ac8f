/*
 * Reads a community's id, name, longitude and latitude from a JSON object into string fields.
 */
package com.ixvario.info;

import org.json.JSONObject;

public class NearestCommunityInfo {
	private final static String USERCOMMUNITYID="communityId";
	private final static String USERCOMMUNITYNAME="communityName";
	private final static String USERLONGITUDE="longitude";
	private final static String USERLATITUDE="latitude";
	
	public String user_communityId;
	public String user_communityName;
	public String user_longitude;
	public String user_latitude;
	
	/**
	 * Values are stored straight from optString without StringSetVal, so an absent key leaves ""
	 * and the coordinates stay as text. A null srcmap changes nothing.
	 */
	public void TranslateMaptoObject(JSONObject srcmap)
	{
		if(srcmap!=null)
		{
			user_communityId=srcmap.optString(USERCOMMUNITYID);
			user_communityName=srcmap.optString(USERCOMMUNITYNAME);
			user_longitude=srcmap.optString(USERLONGITUDE);
			user_latitude=srcmap.optString(USERLATITUDE);
			
		}
	}

}
