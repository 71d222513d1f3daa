/*
 * Every BaseServerInterface callback here has an empty body. A subclass can leave any of them
 * unimplemented, and that callback is simply skipped when CtripServerManager calls bussinessStar
 * before a request and then one of bussinessSuccess, bussinessFail or bussinessCancel for each
 * answer.
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * A BaseServerInterface that overrides only the outcomes it cares about.
 */
public abstract class CtripServerInterfaceNormal implements BaseServerInterface {

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
    }

    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCache) {
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isFromCache) {
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
