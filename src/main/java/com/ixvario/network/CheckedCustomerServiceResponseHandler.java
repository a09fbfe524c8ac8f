/*
 * Queries a customer-service status and passes the reply's result string to the RequestHandler
 * under code 222. A null parse result or either onFailure overload gives an error text with the
 * same code.
 */
package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class CheckedCustomerServiceResponseHandler extends BaseJsonResponseHandler 
{
	public CheckedCustomerServiceResponseHandler()
	{
		
	}
	
	public CheckedCustomerServiceResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public CheckedCustomerServiceResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		JSONObject jsonobj = super.GetObjectFromJSON(response);
		
			if(jsonobj!=null)
			{
				// The list carries at most one element, the result string.
				ArrayList<Object> objid=new ArrayList<Object>();
				try 
				{
					// If result is missing, getString throws and the exception is only printed.
					// Success is still reported, with an empty list.
					objid.add(jsonobj.getString("result"));
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
				if(pcallbackobject!=null)
				{
					pcallbackobject.requestsuccess(222,objid);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(222,"查看客服状态失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(222,"查看客服状态失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(222,"查看客服状态失败！");
		}
	}

}
