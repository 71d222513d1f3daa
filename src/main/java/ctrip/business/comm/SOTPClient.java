/*
 * Runs a synchronous SOTP call on a background thread and posts its outcome to the main thread, so
 * the caller never blocks. The request goes to CtripBusiness.sendServer with its own response
 * class. The returned entity's state decides whether an SOTPError is built, and the entity and
 * error are then handed to the callback together in one UI-thread task.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.sotp.CtripBusiness;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * Asynchronous SOTP calls. The callback always runs later on the main thread, with error null and
 * the response bean set, or with an SOTPError (the entity then carries the same code and text).
 */
public class SOTPClient {

    private static final SOTPClient INSTANCE = new SOTPClient();

    public interface SOTPCallback {
        void onResponse(BusinessResponseEntity entity, SOTPError error);
    }

    public static class SOTPError {
        public int errorCode;
        public String errorInfo;
    }

    public static SOTPClient getInstance() {
        return INSTANCE;
    }

    /** Returns the request's token at once; the answer arrives through the callback. */
    public String sendSOTPRequest(final BusinessRequestEntity request, final SOTPCallback callback) {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // This is a blocking network call, which is why the work runs off the main thread.
                final BusinessResponseEntity entity = CtripBusiness.sendServer(request, request.getResponseClass());
                final SOTPError error;
                if ("0".equals(entity.getResponseState())) {
                    error = null;
                } else {
                    error = new SOTPError();
                    error.errorCode = entity.getErrorCode();
                    error.errorInfo = entity.getErrorInfo();
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed: the call still runs, and its result is
                        // simply dropped.
                        if (callback != null) {
                            callback.onResponse(entity, error);
                        }
                    }
                });
            }
        });
        // Returned before the call finishes, so the caller has the token even though the callback
        // may fire much later.
        return request.getToken();
    }
}
