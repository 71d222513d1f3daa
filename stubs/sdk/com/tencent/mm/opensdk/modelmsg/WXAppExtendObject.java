// Stand-in for the WeChat OpenSDK class com.tencent.mm.opensdk.modelmsg.WXAppExtendObject (the
// sign-in SDK can't be had here).
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
