/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.api.WeiboMultiMessage,
 * the text, image and media of one share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
