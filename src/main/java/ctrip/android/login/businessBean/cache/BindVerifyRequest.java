/*
 * Eagerly created, process-wide singleton cache that both the send answer and the check answer
 * write into. A later step therefore reads whichever of the two wrote last.
 */
package ctrip.android.login.businessBean.cache;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

/**
 * Holds the outcome of the last SMS code send (95008501) or check (95008601). LoginSender fills
 * it; the check fills uid, expirationTime and token (the mobile auth token) only on success.
 */
public class BindVerifyRequest extends PageCacheBean {
    private static BindVerifyRequest instance = new BindVerifyRequest();
    /**
     * Private, so the eager instance behind getInstance is the only one.
     */
    private BindVerifyRequest() {}
    public static BindVerifyRequest getInstance() {
        return instance;
    }

    public int maxSendTimes = 0;
    public int leftSendTimes = 0;
    public int result = 0;
    public String resultMessage = "";
    public String uid = "";
    public String expirationTime = "";
    public String token = "";

    /**
     * Restores every field to its declared default. This matters before a new flow, because a
     * failed check leaves the last token in place.
     */
    public void reset(){
        maxSendTimes = 0;
        leftSendTimes = 0;
        result = 0;
        resultMessage = "";
        uid = "";
        expirationTime = "";
        token = "";
    }

}
