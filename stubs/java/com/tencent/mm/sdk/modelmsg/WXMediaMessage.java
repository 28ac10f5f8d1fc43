/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, served by no registry at this package): com.tencent.mm.sdk.
 * modelmsg.WXMediaMessage, the message of a share.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
