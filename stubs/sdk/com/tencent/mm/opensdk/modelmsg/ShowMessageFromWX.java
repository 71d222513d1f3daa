// Stand-in for the WeChat OpenSDK class com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX (the
// sign-in SDK can't be had here): WeChat asking the app to show a message.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return 4;
        }
    }
}
