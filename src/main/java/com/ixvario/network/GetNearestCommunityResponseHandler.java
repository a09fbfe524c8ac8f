/*
 * Parses the nearest-community reply into one NearestCommunityInfo built from the whole parsed
 * object. It hands that object to the RequestHandler in a one-element list under code 5. A null
 * parse result or either onFailure overload sends an error text with the same code.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.NearestCommunityInfo;

import java.util.ArrayList;

import org.json.JSONObject;

class GetNearestCommunityResponseHandler extends BaseJsonResponseHandler 
{
	public GetNearestCommunityResponseHandler()
	{
		
	}
	
	public GetNearestCommunityResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public GetNearestCommunityResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		JSONObject jsonobj = super.GetObjectFromJSON(response);
			if(jsonobj!=null)
			{
				ArrayList<Object> nearCommunityList = new ArrayList<Object>();
				NearestCommunityInfo ncInfo = new NearestCommunityInfo();
				// The parsed object itself is passed in, not a nested key, so the community fields
				// sit at the top level of what GetObjectFromJSON returns.
				ncInfo.TranslateMaptoObject(jsonobj);
				nearCommunityList.add(ncInfo);
				if(pcallbackobject!=null)
				{
				pcallbackobject.requestsuccess(5,nearCommunityList);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(5,"获取用户最近社区失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"获取用户最近社区失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"获取用户最近社区失败！！");
		}
	}
	
}
