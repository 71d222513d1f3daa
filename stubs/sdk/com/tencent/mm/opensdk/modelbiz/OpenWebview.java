// Stand-in for the WeChat OpenSDK class com.tencent.mm.opensdk.modelbiz.OpenWebview (the sign-in
// SDK can't be had here): opening a page inside WeChat.
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class OpenWebview {
    public static final int TYPE = 12;

    private OpenWebview() {
    }

    public static class Req extends BaseReq {
        public String url;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
