/*
 * Immutable pairing of a request entity and its SOTP callback. The token read through the request
 * is what the BaseServerInterface callbacks receive, which lets them tell calls apart.
 */
package ctrip.android.basebusiness.sotp.models;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.comm.SOTPClient;

/**
 * A prepared SOTP call that CtripServerManager.getTargetNow sends: the request and the sender's
 * own handler, which runs first with the answer and fills the sender's result holders. A non-zero
 * result in the answer, or a state "1" the handler sets on the entity, makes the call a failure.
 */
public class SenderResultModel {

    private final BusinessRequestEntity request;
    private final SOTPClient.SOTPCallback handler;

    public SenderResultModel(BusinessRequestEntity request, SOTPClient.SOTPCallback handler) {
        this.request = request;
        this.handler = handler;
    }

    /**
     * Read from the request on each call, so it returns whatever token the request holds at that
     * moment.
     */
    public String getToken() {
        return request.getToken();
    }

    public BusinessRequestEntity getRequest() {
        return request;
    }

    public SOTPClient.SOTPCallback getHandler() {
        return handler;
    }
}
