/*
 * Receives the response entity and SOTP error of a business call.
 */
package ctrip.android.login.manager.callback;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

public interface SotpCallback {
    void onResult(BusinessResponseEntity entity, SOTPClient.SOTPError sotpError);
}
