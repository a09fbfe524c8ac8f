/*
 * Fills six string fields of a fee record from a JSON object, one key per field: id, name, amount,
 * start and end time, and status. Each value passes through StringUtils.StringSetVal.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import org.json.JSONObject;

public class LittleFeeInfo {
	private final static String LITTLEFEEID="id";
	private final static String LITTLEFEEAMOUNT="amount";
	private final static String LITTLEFEESTARTTIME="startTime";
	private final static String LITTLEFEEENDTIME="endTime";
	private final static String LITTLEFEESTATUS="status";
	private final static String LITTLEFEENAME="name";
	
	public String littleFee_id;
	public String littleFee_name;
	public String littleFee_amount;
	public String littleFee_startTime;
	public String littleFee_endTime;
	public String littleFee_status;	
	
	
	/**
	 * Does nothing for a null srcmap, so earlier values remain. Absent keys reach StringSetVal as
	 * optString's "". Fields are assigned in a different order than they are declared, but each
	 * one reads only its own key.
	 */
	public void TranslateMaptoObject(JSONObject srcmap)
	{
		if(srcmap!=null)
		{
			littleFee_id=(StringUtils.StringSetVal(srcmap.optString(LITTLEFEEID)));
			littleFee_amount=(StringUtils.StringSetVal(srcmap.optString(LITTLEFEEAMOUNT)));
			littleFee_startTime=(StringUtils.StringSetVal(srcmap.optString(LITTLEFEESTARTTIME)));
			littleFee_endTime=(StringUtils.StringSetVal(srcmap.optString(LITTLEFEEENDTIME)));
			littleFee_status=(StringUtils.StringSetVal(srcmap.optString(LITTLEFEESTATUS)));
			littleFee_name=(StringUtils.StringSetVal(srcmap.optString(LITTLEFEENAME)));
		}
		
	}
	

}
