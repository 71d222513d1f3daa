/*
 * Base type for the request and response beans of SOTP calls. CtripBusiness reads realServiceCode
 * to build the URL and, for JsonPB requests, sends jsonBody unchanged instead of serialising the
 * bean's fields.
 */
package ctrip.business;

import java.io.Serializable;

/**
 * Base of every SOTP bean. realServiceCode names the service the bean belongs to; a bean built
 * without a typed subclass carries its body as ready JSON in jsonBody.
 */
public class CtripBusinessBean implements Cloneable, Serializable {

    protected String realServiceCode = "";

    private String jsonBody;

    public String getRealServiceCode() {
        return realServiceCode;
    }

    public void setRealServiceCode(String realServiceCode) {
        this.realServiceCode = realServiceCode;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public CtripBusinessBean clone() {
        try {
            // Object.clone gives a shallow copy, so subclasses share any mutable field values with
            // the original.
            return (CtripBusinessBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class and all its subclasses implement
            // Cloneable.
            throw new AssertionError(e);
        }
    }
}
