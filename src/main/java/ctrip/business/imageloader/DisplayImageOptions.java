/*
 * An immutable settings object, built with a fluent Builder and read by CtripImageLoader. Only the
 * two drawable ids are copied into the options. Every other setter only returns the builder, which
 * keeps the call chain going without recording anything.
 */
package ctrip.business.imageloader;

import android.graphics.Bitmap;

/**
 * How CtripImageLoader shows an image: the drawables for an empty URL and for a failed load.
 * The other builder options (loading drawable, caching, bitmap format, rounding, ...) are
 * accepted but not acted on, since no image is loaded from the network.
 */
public class DisplayImageOptions {

    /**
     * These are package-private, so CtripImageLoader, in the same package, reads them directly; a
     * value of 0 means no drawable.
     */
    final int imageForEmptyUri;
    final int imageOnFail;

    /**
     * The values are copied here, so builder calls made after build do not change options that
     * were already built.
     */
    private DisplayImageOptions(Builder b) {
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
    }

    public static class Builder {
        /**
         * Both default to 0, which CtripImageLoader treats as leaving the view unchanged.
         */
        private int imageForEmptyUri;
        private int imageOnFail;

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config config) {
            return this;
        }

        public Builder setTapToRetryEnabled(boolean enabled) {
            return this;
        }

        public Builder setDisableRoundsParamsWhenUrlInvalid(boolean disable) {
            return this;
        }

        public Builder setRoundParams(RoundParams params) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
