package com.ixvario.commonuse;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Base of the network handlers: keeps the screen's callback and unwraps the server's reply,
 * {"success":true,"data":{...}} or {"success":false,"msg":"..."}.
 */
public class BaseJsonResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "BaseJsonResponseHandler";

	// loopj 1.4.4 holds a handler only weakly while its replies wait on the main looper (its issue
	// #453: a GC then drops them), so each handler is kept here until onFinish
	private static final Set<BaseJsonResponseHandler> pending = Collections.synchronizedSet(new HashSet<BaseJsonResponseHandler>());

	protected RequestHandler pcallbackobject;

	public BaseJsonResponseHandler() {
		super();
		pending.add(this);
	}

	public BaseJsonResponseHandler(String encoding) {
		super(encoding);
		pending.add(this);
	}

	public BaseJsonResponseHandler(RequestHandler callbackobject) {
		super();
		pcallbackobject = callbackobject;
		pending.add(this);
	}

	@Override
	public void onFinish() {
		pending.remove(this);
	}

	/**
	 * The reply's "data" object when "success" is true (an empty object when there is no data),
	 * null for a failure reply.
	 */
	public JSONObject GetObjectFromJSON(JSONObject response) {
		if (!response.optBoolean("success")) {
			Log.w(TAG, "请求失败: " + response.optString("msg"));
			return null;
		}
		JSONObject data = response.optJSONObject("data");
		return data != null ? data : new JSONObject();
	}

	/**
	 * loopj 1.4.4 goes on from here to onFailure(Throwable), which every handler also overrides,
	 * so the chain stops here: one failure gives one requesterror.
	 */
	@Override
	public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
		Log.w(TAG, "请求失败: " + statusCode + " " + errorResponse, e);
	}
}
