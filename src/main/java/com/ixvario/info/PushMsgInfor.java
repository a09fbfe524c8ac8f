/*
 * Copies the four string fields of one pushed app message out of a JSON object into public fields.
 * Each value is read with optString and passed through StringUtils.StringSetVal before it is
 * stored.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import org.json.JSONObject;

//app消息推送类
public class PushMsgInfor
	{
		private static final String GETMSGID="id";
        private static final String GETMSGTYPE="msgType";
        private static final String GETMSGNOTE="msgNote";
        private static final String GETMSGCONTENT="content";
	
    	public String msg_id;
        public String msg_Type;
        public String msg_Note; 
        public String msg_content;
	
        /**
         * A null srcmap leaves every field as it was. A missing key gives optString's default,
         * which still goes through StringSetVal.
         */
        public void TranslateMaptoObject(JSONObject srcmap)
        {
   		 if(srcmap!=null)
   		 {  
   			msg_id=StringUtils.StringSetVal(srcmap.optString(GETMSGID)); 
   			msg_Type=StringUtils.StringSetVal(srcmap.optString(GETMSGTYPE)); 
   			msg_Note=StringUtils.StringSetVal(srcmap.optString(GETMSGNOTE)); 
   			msg_content=StringUtils.StringSetVal(srcmap.optString(GETMSGCONTENT));
   		 }
       
     }
	
	}
