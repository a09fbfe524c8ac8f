/*
 * Reports the outcome of sending user feedback to the RequestHandler from construction, with code
 * 5 throughout and no payload on success. Success means GetObjectFromJSON returned an object. A
 * null there, or either onFailure overload after the base class has handled it, sends an error
 * text instead, and no callback is made when the handler is null.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import org.json.JSONObject;

//意见反馈返回的结果
class FeedbackResponseHandler extends BaseJsonResponseHandler 
{
	public FeedbackResponseHandler()
	{
		
	}
	
	public FeedbackResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public FeedbackResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		JSONObject jsonobj = super.GetObjectFromJSON(response);
			if(jsonobj!=null)
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requestsuccess(5);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(5,"反馈失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"反馈失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"反馈失败！！");
		}
	}
}
