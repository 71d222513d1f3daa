/*
 * Answer bean for a push message subscription, holding a result code and a message. It is the only
 * bean here whose constructor leaves realServiceCode untouched.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 推送消息订阅
 */
public class OtherPushMsgSubscribeResponse extends CtripBusinessBean {
    /**
     * The format attribute marks 0 as success.
     */
    @SerializeField(index = 0, require = false, type = SerializeType.Int4, serverType = "Int32", format = "0 = 成功")
    public int result = 0;

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String resultMessage = "";

    /**
     * The request is built by the calling module, so the service code is that of its request.
     */
    public OtherPushMsgSubscribeResponse() {
    }
}
