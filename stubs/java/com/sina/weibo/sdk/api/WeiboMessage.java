// Stand-in for the Weibo share SDK's WeiboMessage: the content of a share request.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
