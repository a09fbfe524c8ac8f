package com.ixvario.network;

import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.info.InsteadPayInfor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//支付宝代付后返回的结果
class AliInsteadPayResponseHandler extends BaseJsonResponseHandler
{
	
	public AliInsteadPayResponseHandler()
	{
		
	}
	
	public AliInsteadPayResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public AliInsteadPayResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		// The list is created before the null check; success passes it with the parsed payment.
		JSONObject jsonobj = super.GetObjectFromJSON(response);
		ArrayList<Object> objlist=new ArrayList<Object>();
			if(jsonobj!=null)
			{
				// If "pay_other" is missing, getJSONObject throws and a failure is reported.
				try {
					JSONObject jsonobjc = jsonobj.getJSONObject("pay_other");
					if(jsonobjc!=null)
					{
						InsteadPayInfor inst=new InsteadPayInfor();
						inst.TranslateMaptoObject(jsonobjc);
						objlist.add(inst);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(pcallbackobject!=null)
					{
						pcallbackobject.requesterror(44,"支付宝代支付失败！");
					}
					return;
				}
				
				if(pcallbackobject!=null)
				{
					// Code 44 is shared by the success and all failure paths.
					pcallbackobject.requestsuccess(44,objlist);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(44,"支付宝代支付失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(44,"支付宝代支付失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(44,"支付宝代支付失败！");
		}
		
	}
	
	
	

}
