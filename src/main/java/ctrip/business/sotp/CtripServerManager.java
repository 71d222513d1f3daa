/*
 * Connects a CtripBussinessExchangeModel to SOTPClient. getTargetNow reads the model's sender and
 * listener list, may open a progress cover, and hands the request to the client with a callback
 * that holds the sender, cover, fragment and activity. That callback runs the sender's own handler
 * before it decides the outcome, so a handler that rewrites the entity's state or codes changes
 * what the listeners see. markBusinessFailure is a second rewrite of the same kind, and it runs
 * before the success test is made.
 */
package ctrip.business.sotp;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

/**
 * Sends a prepared call and reports it to the model's listeners: bussinessStar at once; with the
 * answer, the sender's handler first, then bussinessSuccess, bussinessFail (transport failure, a
 * state "1" the handler set, or a non-zero result in the answer) or, when the screen is gone by
 * then, bussinessCancel. A cover asked for shows a progress dialog on the activity until the
 * answer; error info asked for is shown as a toast on failure.
 */
public class CtripServerManager {

    /**
     * fragment and activity may each be null. They are read only to decide whether a cover can be
     * shown (activity only) and whether the screen is gone when the answer arrives.
     */
    public static void getTargetNow(final CtripBussinessExchangeModel model, final Fragment fragment, final Activity activity) {
        final SenderResultModel sender = model.getSenderResultModel();
        // Every listener hears of the start before the request is sent, so bussinessStar always
        // comes before any outcome callback.
        for (BaseServerInterface serverInterface : model.getServerInterfaces()) {
            serverInterface.bussinessStar(sender);
        }
        // The cover needs showCover or a processText, and the activity must also be a
        // FragmentActivity; otherwise cover stays null and the call goes ahead with no dialog. It
        // is built with setBackable(false) and setSpaceable(false), and this code dismisses it
        // only when the answer arrives.
        final CtripBaseDialogFragmentV2 cover = (model.showCover || model.processText != null) && activity instanceof FragmentActivity
                ? CtripDialogManager.showDialogFragment(((FragmentActivity) activity).getSupportFragmentManager(),
                        new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "sotp_cover")
                                .setDialogContext(model.processText).setBackable(false).setSpaceable(false).creat(),
                        null, (FragmentActivity) activity)
                : null;
        // The callback can fire after the screen has closed, so everything it reads is captured as
        // final locals taken before the send.
        SOTPClient.getInstance().sendSOTPRequest(sender.getRequest(), new SOTPClient.SOTPCallback() {
            @Override
            public void onResponse(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
                // The cover is closed first, before the handler or any listener runs, so it never
                // outlives the answer whatever those callbacks do.
                if (cover != null) {
                    cover.dismissSelf();
                }
                // The sender's handler sees the raw entity before it is classified. A state it
                // writes is what the success test below reads.
                if (sender.getHandler() != null) {
                    sender.getHandler().onResponse(entity, error);
                }
                // Only an answer that is still a success is inspected. markBusinessFailure may set
                // its state to "1", which turns the success test on the next line false.
                if (error == null && "0".equals(entity.getResponseState())) {
                    markBusinessFailure(entity);
                }
                // This is computed after the rewrite. For example, state "0" with a bean whose
                // result is 3 ends with success false and code 10001.
                boolean success = error == null && "0".equals(entity.getResponseState());
                // A transport error supplies both code and info. Otherwise a success gets code 0
                // and a failure gets the entity's code, and both carry the entity's error info.
                ResponseModel responseModel = error != null ? new ResponseModel(error.errorCode, error.errorInfo)
                        : new ResponseModel(success ? 0 : entity.getErrorCode(), entity.getErrorInfo());
                // Gone means a finishing activity or a fragment that is no longer added. When both
                // are null the screen never counts as gone.
                boolean gone = (activity != null && activity.isFinishing()) || (fragment != null && !fragment.isAdded());
                String token = sender.getToken();
                // No toast is shown once the screen is gone, even when error info was asked for.
                if (model.showErrorInfo && !success && !gone) {
                    CommonUtil.showToast(responseModel.getErrorInfo());
                }
                // Each listener gets exactly one outcome. Gone wins over both success and failure,
                // and isFromCache is always false on this path.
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

    /**
     * A bean answer whose int "result" is not 0 is a business failure: state "1", code 10001 and
     * the bean's resultMessage, as LoginServiceDispatcher rewrites it.
     */
    private static void markBusinessFailure(BusinessResponseEntity entity) {
        Object bean = entity.getResponseBean();
        try {
            // Reflection reads a public field named result. A missing field, a non-int field
            // (IllegalArgumentException) or an inaccessible one lands in the catch and leaves the
            // entity as it was.
            if (bean.getClass().getField("result").getInt(bean) != 0) {
                entity.setResponseState("1");
                entity.setErrorCode(10001);
                // A null resultMessage becomes the text "null" through String.valueOf. If that
                // field is missing, the exception is thrown after the state and code were already
                // set, so the answer still fails but keeps its earlier error info.
                entity.setErrorInfo(String.valueOf(bean.getClass().getField("resultMessage").get(bean)));
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            // no int result field: the answer itself is the success
        }
    }
}
