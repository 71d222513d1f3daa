// Stand-in for the WeChat OpenSDK class com.tencent.mm.opensdk.modelmsg.WXMediaMessage (the
// sign-in SDK can't be had here).
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
