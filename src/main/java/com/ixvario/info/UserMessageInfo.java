/*
 * Reads a user's profile strings and address list out of a JSON object. The four string fields go
 * through optString and StringSetVal, and the address list is kept as a JSONArray.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMessageInfo 
{
	private static final String USERMESSAGEHEADIMG="headImg";
	private static final String USERMESSAGENICK="nick";
	private static final String USERMESSAGEPHONE="phone";
	private static final String USERMESSAGESEX="sex";
	private static final String USERMESSAGEADDRESSLIST="addressList";
	
	public String user_message_headImg;
	public String user_message_nick;
	public String user_message_phone;
	public String user_message_sex;
	public JSONArray user_message_addressList;
	
	public void TranslateMaptoObject(JSONObject srcmap)
    {
 		 if(srcmap!=null)
 		 {  
 			 user_message_headImg=StringUtils.StringSetVal(srcmap.optString(USERMESSAGEHEADIMG)); 
 			 user_message_nick=StringUtils.StringSetVal(srcmap.optString(USERMESSAGENICK));
 			 user_message_phone=StringUtils.StringSetVal(srcmap.optString(USERMESSAGEPHONE)); 
 			 user_message_sex=StringUtils.StringSetVal(srcmap.optString(USERMESSAGESEX));     
 			 // optJSONArray gives null when addressList is absent or is not an array, so callers
 			 // must check user_message_addressList before reading it.
 			 user_message_addressList = srcmap.optJSONArray(USERMESSAGEADDRESSLIST);
 		 }
      
  }
	
	
}
