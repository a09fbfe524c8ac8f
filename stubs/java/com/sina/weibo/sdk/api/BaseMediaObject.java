// Stand-in for the Weibo share SDK's BaseMediaObject: the common type of what a WeiboMessage carries.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
