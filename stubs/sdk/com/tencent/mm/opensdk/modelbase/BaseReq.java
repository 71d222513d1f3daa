// Stand-in for the WeChat OpenSDK class com.tencent.mm.opensdk.modelbase.BaseReq (the sign-in
// SDK can't be had here). A request the app sends to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
