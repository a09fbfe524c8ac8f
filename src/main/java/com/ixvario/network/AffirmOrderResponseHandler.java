/*
 * Turns the reply to an order confirmation into a callback on the RequestHandler passed at
 * construction, with code 5 on every path. It reports success when GetObjectFromJSON yields an
 * object, and an error message when it yields null or when either onFailure overload runs. The
 * base-class onFailure runs first, and every callback is skipped when no handler was given.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import org.json.JSONObject;

//确认订单后返回结果
class AffirmOrderResponseHandler extends BaseJsonResponseHandler 
{
	public AffirmOrderResponseHandler()
	{
		
	}
	
	public AffirmOrderResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public AffirmOrderResponseHandler(RequestHandler callbackobject)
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
					pcallbackobject.requesterror(5,"确认订单失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5, "确认订单失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5, "确认订单失败！");
		}
	}

}
