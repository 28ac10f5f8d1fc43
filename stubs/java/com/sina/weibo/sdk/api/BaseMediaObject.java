/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.api.BaseMediaObject,
 * the common type of the media a WeiboMultiMessage carries.
 */
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
