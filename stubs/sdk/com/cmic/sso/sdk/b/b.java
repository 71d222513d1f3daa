// Stand-in for the China Mobile (CMCC) SSO SDK's token listener com.cmic.sso.sdk.b.b (outside code that can't be had).
package com.cmic.sso.sdk.b;

import org.json.JSONObject;

public interface b {
    void onGetTokenComplete(JSONObject result);
}
