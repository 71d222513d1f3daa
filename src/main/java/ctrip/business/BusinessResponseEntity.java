/*
 * Carries the result of one SOTP call from CtripBusiness.sendServer to SOTPClient, which reads the
 * state to decide whether to build an error for the callback. A fresh entity starts in the success
 * state with an empty error text, so the sender must switch the state itself on failure.
 */
package ctrip.business;

/**
 * Outcome of one SOTP call. State "0" means the answer arrived and responseBean holds it; state
 * "1" means a failure described by errorCode and errorInfo.
 */
public class BusinessResponseEntity {

    private CtripBusinessBean responseBean;
    /**
     * Compared as a string against "0" by SOTPClient; any other value counts as a failure.
     */
    private String responseState = "0";
    private int errorCode;
    private String errorInfo = "";

    public static BusinessResponseEntity getInstance() {
        return new BusinessResponseEntity();
    }

    public CtripBusinessBean getResponseBean() {
        return responseBean;
    }

    public void setResponseBean(CtripBusinessBean responseBean) {
        this.responseBean = responseBean;
    }

    public String getResponseState() {
        return responseState;
    }

    public void setResponseState(String responseState) {
        this.responseState = responseState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
