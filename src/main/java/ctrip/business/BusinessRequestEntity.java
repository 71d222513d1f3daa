/*
 * Carries one request to the sending code. getInstance fixes the bean, the encoding and the
 * response class, while the token and the short-connection flag are set afterwards and start as
 * empty and false.
 */
package ctrip.business;

import ctrip.business.util.CommEncodingType;

/**
 * One SOTP call: the request bean, how its body is encoded, the class the answer is read into,
 * and the caller's token.
 */
public class BusinessRequestEntity {

    private CtripBusinessBean requestBean;
    private CommEncodingType encodingType;
    private Class<?> responseClass;
    /**
     * Empty rather than null until setToken is called.
     */
    private String token = "";
    private boolean shortConn;

    /**
     * The only way to set the encoding and response class; the bean can still be replaced later.
     */
    public static BusinessRequestEntity getInstance(CtripBusinessBean requestBean, CommEncodingType encodingType, Class<?> responseClass) {
        BusinessRequestEntity entity = new BusinessRequestEntity();
        entity.requestBean = requestBean;
        entity.encodingType = encodingType;
        entity.responseClass = responseClass;
        return entity;
    }

    public CtripBusinessBean getRequestBean() {
        return requestBean;
    }

    public void setRequestBean(CtripBusinessBean requestBean) {
        this.requestBean = requestBean;
    }

    public CommEncodingType getEncodingType() {
        return encodingType;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShortConn() {
        return shortConn;
    }

    public void setShortConn(boolean shortConn) {
        this.shortConn = shortConn;
    }
}
