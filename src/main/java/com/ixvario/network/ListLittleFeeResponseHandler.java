/*
 * Builds a list of LittleFeeInfo from the littleFeeVoList array and hands it to the RequestHandler
 * through the requestsuccess overload that takes only the list, with no code. A null parse result
 * or either onFailure overload reports an error with code 5.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.LittleFeeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ListLittleFeeResponseHandler extends BaseJsonResponseHandler 
{
	public ListLittleFeeResponseHandler()
	{
		
	}
	
	public ListLittleFeeResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public ListLittleFeeResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		JSONObject jsonobj = super.GetObjectFromJSON(response);
		// Starts as null and is created only after the array is found, so a missing
		// littleFeeVoList makes the callback receive null instead of an empty list.
		ArrayList<Object> objlist=null;
			if(jsonobj!=null)
			{
				JSONArray jsonobjc;
				try 
				{
					jsonobjc = jsonobj.getJSONArray("littleFeeVoList");
					if(jsonobjc!=null)
					{
						objlist = new ArrayList<Object>();
						for(int i=0;i<jsonobjc.length();i++)
						{
							LittleFeeInfo fee = new LittleFeeInfo();
							fee.TranslateMaptoObject(jsonobjc.getJSONObject(i));
							objlist.add(fee);
						}
					}
				} catch (JSONException e) 
				{
					// An element that is not an object stops the loop. Fees read before it stay in
					// the list that is passed on.
					e.printStackTrace();
				}
				
				if(pcallbackobject!=null)
				{
					pcallbackobject.requestsuccess(objlist);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(5,"获取小费基金列表失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"获取小费基金列表失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"获取小费基金列表失败！！");
		}
	}

}
