/*
 * Turns the push-message reply into a list of PushMsgInfor, one per element of the appMsgList
 * array, and passes it to the RequestHandler under code 1. A null parse result or either onFailure
 * overload yields an error text with code 1 instead.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.PushMsgInfor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//文案推送返回的结果
class GetPushMsgResponseHandler extends BaseJsonResponseHandler 
{
	public GetPushMsgResponseHandler()
	{
		
	}
	
	public GetPushMsgResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public GetPushMsgResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		JSONObject jsonobj = super.GetObjectFromJSON(response);
		// The list is made before parsing, so the success path always passes a list, possibly
		// empty.
		ArrayList<Object> objlist=new ArrayList<Object>();
			if(jsonobj!=null)
			{
				JSONArray jsonobjc;
				try {
					jsonobjc = jsonobj.getJSONArray("appMsgList");
					if(jsonobjc!=null)
					{
						for(int i=0;i<jsonobjc.length();i++)
						{
							PushMsgInfor inst=new PushMsgInfor();
							inst.TranslateMaptoObject(jsonobjc.getJSONObject(i));
							objlist.add(inst);
						}
					}
				} catch (JSONException e) 
				{
					// A missing appMsgList or a non-object element is only logged. Elements
					// already added stay, so success may carry a partial list, for example two of
					// three messages if the third fails.
					e.printStackTrace();
				}
				
				if(pcallbackobject!=null)
				{
					pcallbackobject.requestsuccess(1,objlist);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(1,"获取文案失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(1,"获取文案失败");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(1,"获取文案失败");
		}
	}
}
