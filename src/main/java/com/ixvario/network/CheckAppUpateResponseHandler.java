/*
 * Handles the app version check reply by writing four strings from the parsed object into static
 * fields of SettingActivity, then telling the RequestHandler with code 5. Those static fields are
 * shared state, so success is reported only after all four are written. A null parse result, a
 * missing key, or either onFailure overload ends in an error callback instead.
 */
package com.ixvario.network;

import com.ixvario.activity.SettingActivity;
import com.ixvario.commonuse.BaseJsonResponseHandler;
import com.ixvario.commonuse.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

//检测版本更新返回结果
class CheckAppUpateResponseHandler extends BaseJsonResponseHandler 
{
	public CheckAppUpateResponseHandler()
	{
		
	}
	
	public CheckAppUpateResponseHandler(String encoding)
	{
		super(encoding);
		
	}
	public CheckAppUpateResponseHandler(RequestHandler callbackobject)
	{
		super(callbackobject);
		
	}
	
	@Override
	public void onSuccess(JSONObject response) 
	{
		JSONObject jsonobj = super.GetObjectFromJSON(response);
			if(jsonobj!=null)
			{
				
				// A missing key throws at that line, so earlier fields are already updated and
				// later ones keep their old values; the check is then reported as failed.
				try {
					SettingActivity.IsupdateVersion=jsonobj.getString("update");
					SettingActivity.updateVersion=jsonobj.getString("updateVersion");
					SettingActivity.updateMode=jsonobj.getString("updateMode");
					SettingActivity.Versionurl=jsonobj.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
					if(pcallbackobject!=null)
						pcallbackobject.requesterror(5,"检查更新失败！");
					// Returning here stops the success callback below from also firing after the
					// error.
					return;
				}
				if(pcallbackobject!=null)
				{
					pcallbackobject.requestsuccess(5);
				}
			}
			else
			{
				if(pcallbackobject!=null)
				{
					pcallbackobject.requesterror(5,"检查更新失败！");
				}
			}
	}


	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) 
	{
		super.onFailure(statusCode, e, errorResponse);
		
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"检查更新失败！");
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		if(pcallbackobject!=null)
		{
			pcallbackobject.requesterror(5,"检查更新失败！！");
		}
	}
}
