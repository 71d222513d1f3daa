package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A prepared call plus its listeners and the screen options the caller chose for it.
 */
public class CtripBussinessExchangeModel {

    private SenderResultModel senderResultModel;
    private final List<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
    boolean jumpFirst;
    String processText;
    boolean bIsCancleable;
    boolean bIsShowErrorInfo;
    boolean bShowCover;

    public SenderResultModel getSenderResultModel() {
        return senderResultModel;
    }

    public List<BaseServerInterface> getServerInterfaces() {
        return serverInterfaces;
    }

    public void addServerInterface(BaseServerInterface serverInterface) {
        serverInterfaces.add(serverInterface);
    }

    public static class BussinessSendModelBuilder {

        private final CtripBussinessExchangeModel model = new CtripBussinessExchangeModel();

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            model.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            model.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            model.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean cancelable) {
            model.bIsCancleable = cancelable;
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean showErrorInfo) {
            model.bIsShowErrorInfo = showErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean showCover) {
            model.bShowCover = showCover;
            return this;
        }

        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            model.addServerInterface(serverInterface);
            return this;
        }

        public CtripBussinessExchangeModel create() {
            return model;
        }
    }
}
