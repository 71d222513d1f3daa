/*
 * Fetches the account's bind information over HTTP and reports the outcome on the event bus, and
 * separately shows and hides a progress dialog for the caller. requestBindInfo returns at once,
 * and listeners receive a GetQunarBindResult flagged true with the response bean, or false with
 * null on error. The dialog reference lives in the shared instance, so dismissLoadingDialog closes
 * whichever dialog was shown last.
 */
package ctrip.android.login.manager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.GetBindInfo;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;

public class BindInfoManager {
    private static BindInfoManager instance;
    CtripBaseDialogFragmentV2 loadingDialog;

    public static BindInfoManager getInstance() {
        if (instance == null) {
            instance = new BindInfoManager();
        }
        return instance;
    }

    /**
     * Nothing is returned here; subscribers must be registered with CtripEventBus before the
     * response arrives in order to see it.
     */
    public void requestBindInfo() {
        GetBindInfo.GetQunarBindRequest r = new GetBindInfo.GetQunarBindRequest();
        CTHTTPRequest request = CTHTTPRequest.buildHTTPRequest(r.getPath(), r, GetBindInfo.GetQunarBindResponse.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<GetBindInfo.GetQunarBindResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<GetBindInfo.GetQunarBindResponse> response) {
                CtripEventBus.post(new LoginResults.GetQunarBindResult(true, response.responseBean));
            }

            @Override
            public void onError(CTHTTPError error) {
                CtripEventBus.post(new LoginResults.GetQunarBindResult(false, null));
            }
        });

    }

    /**
     * Builds a PROGRESS dialog under the given tag, with the message as its text, and keeps the
     * returned fragment so it can be dismissed later; calling again replaces the stored reference.
     */
    public void showLoadingDialog(CtripBaseActivity activity, String messge, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        builder.setBackable(false).setBussinessCancleable(true).setSpaceable(false).setDialogContext(messge);
        loadingDialog = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), builder.creat(), null, activity);

    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissSelf();
        }
    }
}
