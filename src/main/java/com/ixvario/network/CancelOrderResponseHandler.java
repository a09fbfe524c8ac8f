/*
 * Reports the result of an order cancellation to the RequestHandler given at construction, using
 * code 4 on every path. A non-null result from GetObjectFromJSON counts as success with no
 * payload. A null result or either onFailure overload sends an error text instead.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import org.json.JSONObject;

//取消订单后返回的结果
class CancelOrderResponseHandler extends BaseJsonResponseHandler 
{
	public CancelOrderResponseHandler()
	{
		
	}
	
	public CancelOrderResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public CancelOrderResponseHandler(RequestHandler callbackobject)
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
					pcallbackobject.requestsuccess(4);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(4,"取消订单列失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		// Base-class handling runs first. The text sent here differs from the one sent when
		// parsing yields null.
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(4, "订单列表获取失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(4, "订单列表获取失败！");
		}
	}

}
