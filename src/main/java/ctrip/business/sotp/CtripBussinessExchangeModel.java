/*
 * BussinessSendModelBuilder fills a single model instance and returns that same instance from
 * create. The sender result and the listener list live on the model. processText, showCover and
 * showErrorInfo are package-private, so only code in this package reads them.
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A prepared call plus its listeners and how the screen shows it: a progress cover (with its text)
 * while the call runs, and the error info when it fails. Jump-first and cancelable are accepted but
 * not acted on.
 */
public class CtripBussinessExchangeModel {

    private SenderResultModel senderResultModel;
    /**
     * Final and never null; getServerInterfaces returns the live list, so changes made through it
     * affect the model.
     */
    private final List<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
    String processText;
    boolean showCover;
    boolean showErrorInfo;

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

        /**
         * Created together with the builder, so calling create twice returns the same object, and
         * setter calls made after create still change it.
         */
        private final CtripBussinessExchangeModel model = new CtripBussinessExchangeModel();

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            model.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            model.processText = processText;
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean cancelable) {
            return this;
        }

        public BussinessSendModelBuilder setbIsShowErrorInfo(boolean showErrorInfo) {
            model.showErrorInfo = showErrorInfo;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean showCover) {
            model.showCover = showCover;
            return this;
        }

        /**
         * Listeners keep the order in which they were added, and duplicates are allowed.
         */
        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            model.addServerInterface(serverInterface);
            return this;
        }

        public CtripBussinessExchangeModel create() {
            return model;
        }
    }
}
