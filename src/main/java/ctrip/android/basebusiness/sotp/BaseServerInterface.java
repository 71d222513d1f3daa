/*
 * bussinessSuccess and bussinessFail carry a ResponseModel with the code and text, plus whether
 * the answer came from a cache; bussinessCancel carries no cache flag.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * Listener of a call sent by CtripServerManager.getTargetNow. bussinessStar runs when the call
 * goes out; then exactly one of the others runs on the main thread, with the call's token.
 */
public interface BaseServerInterface {
    void bussinessStar(SenderResultModel senderResultModel);

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCache);

    void bussinessFail(String token, ResponseModel responseModel, boolean isFromCache);

    void bussinessCancel(String token, ResponseModel responseModel);
}
