/*
 * Holds a fixed record of what a dialog shows and how it may be closed. The builder starts with
 * empty texts and every flag true, its setters chain, and creat copies every field into final
 * fields, so later builder changes never reach a model already built. CtripBaseDialogFragmentV2
 * reads each getter once in setDialogModel, and only the progress dialog reads
 * bussinessCancleable.
 */
package ctrip.base.component.dialog;

/**
 * What a dialog shows and how it may be closed. Built with CtripDialogExchangeModelBuilder.
 */
public class CtripDialogExchangeModel {

    private final CtripDialogType dialogType;
    private final String tag;
    private final String dialogTitle;
    private final String dialogContext;
    private final String postiveText;
    private final String negativeText;
    private final String singleText;
    private final boolean backable;
    private final boolean spaceable;
    private final boolean hasTitle;
    /**
     * The progress dialog combines this with backable, so the back key closes it only when both
     * are true.
     */
    private final boolean bussinessCancleable;

    private CtripDialogExchangeModel(CtripDialogExchangeModelBuilder builder) {
        dialogType = builder.dialogType;
        tag = builder.tag;
        dialogTitle = builder.dialogTitle;
        dialogContext = builder.dialogContext;
        postiveText = builder.postiveText;
        negativeText = builder.negativeText;
        singleText = builder.singleText;
        backable = builder.backable;
        spaceable = builder.spaceable;
        hasTitle = builder.hasTitle;
        bussinessCancleable = builder.bussinessCancleable;
    }

    public CtripDialogType getDialogType() {
        return dialogType;
    }

    public String getTag() {
        return tag;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogContext() {
        return dialogContext;
    }

    public String getPostiveText() {
        return postiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    /** The button text of a SINGLE dialog. */
    public String getSingleText() {
        return singleText;
    }

    /** Whether the back key closes the dialog. */
    public boolean isBackable() {
        return backable;
    }

    /** Whether a touch outside closes the dialog. */
    public boolean isSpaceable() {
        return spaceable;
    }

    /**
     * False hides the title even when dialogTitle is set; true with an empty title also shows
     * none.
     */
    public boolean isHasTitle() {
        return hasTitle;
    }

    /** Whether the user may cancel a progress dialog while its business runs. */
    public boolean isBussinessCancleable() {
        return bussinessCancleable;
    }

    public static class CtripDialogExchangeModelBuilder {
        private CtripDialogType dialogType;
        private String tag;
        /**
         * Empty defaults let the dialog put in its own button texts when none are set.
         */
        private String dialogTitle = "";
        private String dialogContext = "";
        private String postiveText = "";
        private String negativeText = "";
        private String singleText = "";
        /**
         * All flags start true, so a model with no setters called gives a dialog with a title that
         * back and outside touches close.
         */
        private boolean backable = true;
        private boolean spaceable = true;
        private boolean hasTitle = true;
        private boolean bussinessCancleable = true;

        /**
         * Type and tag are the only values required; the tag names the fragment in its manager and
         * is passed back to every callback.
         */
        public CtripDialogExchangeModelBuilder(CtripDialogType dialogType, String tag) {
            this.dialogType = dialogType;
            this.tag = tag;
        }

        /**
         * Replaces the tag given to the constructor.
         */
        public CtripDialogExchangeModelBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String dialogContext) {
            this.dialogContext = dialogContext;
            return this;
        }

        public CtripDialogExchangeModelBuilder setPostiveText(String postiveText) {
            this.postiveText = postiveText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String singleText) {
            this.singleText = singleText;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBackable(boolean backable) {
            this.backable = backable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModelBuilder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public CtripDialogExchangeModelBuilder setBussinessCancleable(boolean bussinessCancleable) {
            this.bussinessCancleable = bussinessCancleable;
            return this;
        }

        /**
         * Every call makes a new model, so one builder can produce several variants.
         */
        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
