/*
 * Handles the share-picture reply, reporting success with code 3 and a list whenever
 * GetObjectFromJSON returns an object. Nothing from the response is copied into that list. A null
 * parse result or either onFailure overload reports an error with code 5.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import java.util.ArrayList;

import org.json.JSONObject;

//获取分享的图片返回后的结果
class GetSharePicResponseHandler extends BaseJsonResponseHandler 
{
	public GetSharePicResponseHandler()
	{
		
	}
	
	public GetSharePicResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public GetSharePicResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		JSONObject jsonobj = super.GetObjectFromJSON(response);
		// The list stays empty on every path, so callers get only the code and no picture data.
		ArrayList<Object> objlist=new ArrayList<Object>();
			if(jsonobj!=null)
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requestsuccess(3,objlist);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(5,"获取分享的图片失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"获取分享的图片失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"获取分享的图片失败！！");
		}
	}

}
