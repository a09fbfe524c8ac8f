// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. Sign-in, pay and share are not
// rebuilt: registerApp answers true; sendReq answers false (the WeChat app is not installed) and keeps
// the request in lastRequest; handleIntent reads the response the WeChat app hands back in the intent's
// extras, under the keys below, and passes it to the handler's onResp.
//   EXTRA_COMMAND_TYPE (int)  ConstantsAPI.COMMAND_SENDAUTH -> SendAuth.Resp, COMMAND_PAY_BY_WX -> PayResp,
//                             COMMAND_SENDMESSAGE_TO_WX -> SendMessageToWX.Resp; absent or other: not a
//                             WeChat response, handleIntent answers false
//   EXTRA_ERR_CODE (int)      BaseResp.errCode, ERR_OK (0) when absent
//   EXTRA_AUTH_CODE (String)  SendAuth.Resp.code
//   EXTRA_PREPAY_ID (String)  PayResp.prepayId
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
	public static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

	// The last request any IWXAPI was asked to send.
	public static BaseReq lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(appId);
	}

	private static class WXApi implements IWXAPI {
		private String appId;

		WXApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastRequest = req;
			Log.i("WXAPI", "sendReq type=" + req.getType() + " appId=" + appId + ": WeChat is not installed");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null)
				return false;
			BaseResp resp;
			switch (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0)) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
				resp = auth;
				break;
			case ConstantsAPI.COMMAND_PAY_BY_WX:
				PayResp pay = new PayResp();
				pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				resp = pay;
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				resp = new SendMessageToWX.Resp();
				break;
			default:
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
