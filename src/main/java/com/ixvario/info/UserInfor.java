/*
 * Fills an account record's public string fields from a JSON object, one optString lookup per
 * field, each passed through StringUtils.StringSetVal. A null object leaves the fields unchanged,
 * and a missing key yields optString's default run through StringSetVal.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import org.json.JSONObject;

//账号信息
public class UserInfor 
{
	    private static final String USERID="userId";
	    private static final String USERTOKEN="token";
	    private static final String USERNICK="nick";
	    private static final String USERHADIMAGE="headImg";
	    private static final String USERSEX="sex";
	    private static final String USERPHONE="phone";
	    private static final String USERSIGN="sign";
	    private static final String USERPASSWORD="password";
		private static final String USERWXUNIONID = "wxUnionID";
	    

	
		/**
		 * The fields are public and written in place, so a second call overwrites the values from
		 * the first with those of the new object.
		 */
		public String user_id;
		public String user_token;
		public String user_nick;
		public String user_hadimg;
		public String user_sex;
		public String user_phone;
		public String user_sign;
		public String user_pass;
		public String user_wxopenid;
		public String user_wxUnionID;
		
	public void TranslateMaptoObject(JSONObject srcmap)
   {
		if(srcmap!=null)
		   	   {  
			   	   user_id=StringUtils.StringSetVal(srcmap.optString(USERID)); 
			   	   user_token=StringUtils.StringSetVal(srcmap.optString(USERTOKEN)); 
			   	   user_nick=StringUtils.StringSetVal(srcmap.optString(USERNICK));
			   	   user_hadimg=StringUtils.StringSetVal(srcmap.optString(USERHADIMAGE)); 
			   	   user_sex=StringUtils.StringSetVal(srcmap.optString(USERSEX));
			   	   user_phone=StringUtils.StringSetVal(srcmap.optString(USERPHONE)); 
			   	   user_sign=StringUtils.StringSetVal(srcmap.optString(USERSIGN));
			   	   user_pass=StringUtils.StringSetVal(srcmap.optString(USERPASSWORD)); 
					 // The open ID key is a literal here, so renaming that JSON field means
					 // editing this line rather than the constants above.
					 user_wxopenid=StringUtils.StringSetVal(srcmap.optString("wxOpenID"));
					 user_wxUnionID=StringUtils.StringSetVal(srcmap.optString(USERWXUNIONID))    ;
		   	   }
	  
    }
}
