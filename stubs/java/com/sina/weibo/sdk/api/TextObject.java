/*
 * Stand-in for the Weibo SDK (old 2.x API, served by no registry): com.sina.weibo.sdk.api.TextObject,
 * the text of a share.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
