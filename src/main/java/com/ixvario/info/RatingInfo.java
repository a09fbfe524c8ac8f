/*
 * Holds a rating fee and message read from a JSON object with optString alone, without the
 * StringSetVal pass the other info classes use. A null object changes nothing.
 */
package com.ixvario.info;

import org.json.JSONObject;

public class RatingInfo {
	
	private static final String RATINGFEE="fee";
	private static final String RATINGMESSAGE="message";
		
		public String rating_fee;
		public String rating_message;
	
		public void TranslateMaptoObject(JSONObject srcmap)
	   {
			if(srcmap!=null)
			   	   {   
				   		rating_fee=srcmap.optString(RATINGFEE);
				   		rating_message=srcmap.optString(RATINGMESSAGE);
			   	   }
		  
	    }
}
