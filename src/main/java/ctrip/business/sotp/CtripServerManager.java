package ctrip.business.sotp;

import android.app.Activity;
import android.support.v4.app.Fragment;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

/**
 * Sends a prepared call and reports it to the model's listeners: bussinessStar at once; with the
 * answer, the sender's handler first, then bussinessSuccess (state "0"), bussinessFail (transport
 * or business failure) or, when the screen is gone by then, bussinessCancel.
 */
public class CtripServerManager {

    public static void getTargetNow(final CtripBussinessExchangeModel model, final Fragment fragment, final Activity activity) {
        final SenderResultModel sender = model.getSenderResultModel();
        for (BaseServerInterface serverInterface : model.getServerInterfaces()) {
            serverInterface.bussinessStar(sender);
        }
        SOTPClient.getInstance().sendSOTPRequest(sender.getRequest(), new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                if (sender.getHandler() != null) {
                    sender.getHandler().onResponse(entity, error);
                }
                boolean success = error == null && "0".equals(entity.getResponseState());
                ResponseModel responseModel = error != null ? new ResponseModel(error.errorCode, error.errorInfo)
                        : new ResponseModel(success ? 0 : entity.getErrorCode(), entity.getErrorInfo());
                boolean gone = (activity != null && activity.isFinishing()) || (fragment != null && !fragment.isAdded());
                String token = sender.getToken();
                for (BaseServerInterface serverInterface : model.getServerInterfaces()) {
                    if (gone) {
                        serverInterface.bussinessCancel(token, responseModel);
                    } else if (success) {
                        serverInterface.bussinessSuccess(token, responseModel, false);
                    } else {
                        serverInterface.bussinessFail(token, responseModel, false);
                    }
                }
            }
        });
    }
}
