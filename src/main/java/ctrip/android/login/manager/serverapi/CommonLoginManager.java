/*
 * Fetches a cross ticket token from the server while a blocking progress dialog is shown.
 * checkCrossTicket stores the dialog in currentProgressFragment, sends a CheckCrossTicket HTTP
 * request and, in both the response and the error callback, dismisses the dialog through
 * hideLoading before passing the token or null to the caller. A single shared instance is created
 * on the first call to instance() and reused afterwards.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.network.CheckCrossTicket;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

public class CommonLoginManager {
    private static CommonLoginManager instance = null;
    protected CtripBaseDialogFragmentV2 currentProgressFragment = null;

    public CommonLoginManager() {
    }

    public static CommonLoginManager instance() {
        if (instance == null) {
            instance = new CommonLoginManager();
        }
        return instance;
    }

    public void checkCrossTicket(CtripBaseActivity activity, final CtripLoginManager.CheckCrossTicketCallBack callback) {
        // A null activity returns at once without showing a dialog or ever calling the callback.
        if (activity == null) return;
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "checkCrossTicket");
        // Back press and cancellation are turned off so the dialog stays up until a network
        // callback dismisses it.
        builder.setBackable(false).setSpaceable(false);
        builder.setBussinessCancleable(false);
        currentProgressFragment = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null, activity);

        CheckCrossTicket.CheckCrossTicketRequest request = new CheckCrossTicket.CheckCrossTicketRequest();
        CTHTTPRequest<CheckCrossTicket.CheckCrossTicketResponse> httpRequest = CTHTTPRequest
                .buildHTTPRequest(request.getPath(), request, CheckCrossTicket.CheckCrossTicketResponse.class);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<CheckCrossTicket.CheckCrossTicketResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<CheckCrossTicket.CheckCrossTicketResponse> response) {
                // The dialog is dismissed before the callback runs, on success and error alike.
                hideLoading();
                // Only a non-null bean with a non-empty token passes a token; anything else is
                // reported as a null token.
                if (response.responseBean != null && !StringUtil.emptyOrNull(response.responseBean.token)) {
                    callback.onResponse(response.responseBean.token);
                } else {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onError(CTHTTPError ctHttpError) {
                // A transport error reaches the caller the same way as a missing token, as null.
                hideLoading();
                callback.onResponse(null);
            }
        });


    }

    /**
     * Dismisses whichever dialog was stored last; does nothing if none has been shown yet.
     */
    public void hideLoading() {
        if (currentProgressFragment != null) {
            currentProgressFragment.dismissSelf();
        }
    }
}
