package ctrip.business.imageloader;

import android.graphics.Bitmap;

/**
 * How CtripImageLoader shows an image: placeholder drawables, caching, bitmap format and
 * rounding. Built with Builder.
 */
public class DisplayImageOptions {

    final int imageForEmptyUri;
    final int imageOnFail;
    final int imageOnLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final boolean tapToRetry;
    final boolean disableRoundWhenUrlInvalid;
    final RoundParams roundParams;

    private DisplayImageOptions(Builder b) {
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
        imageOnLoading = b.imageOnLoading;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        bitmapConfig = b.bitmapConfig;
        tapToRetry = b.tapToRetry;
        disableRoundWhenUrlInvalid = b.disableRoundWhenUrlInvalid;
        roundParams = b.roundParams;
    }

    public static class Builder {
        private int imageForEmptyUri;
        private int imageOnFail;
        private int imageOnLoading;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private boolean tapToRetry = true;
        private boolean disableRoundWhenUrlInvalid;
        private RoundParams roundParams;

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder setTapToRetryEnabled(boolean enabled) {
            tapToRetry = enabled;
            return this;
        }

        public Builder setDisableRoundsParamsWhenUrlInvalid(boolean disable) {
            disableRoundWhenUrlInvalid = disable;
            return this;
        }

        public Builder setRoundParams(RoundParams params) {
            roundParams = params;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
