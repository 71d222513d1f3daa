/*
 * Wraps the options a caller sets on LoginModelBuilder. creat produces the model, and
 * CtripLoginManager.goLogin ships only the builder in the Intent. The getters read that same
 * builder, so any change made to it after creat still shows through the model.
 */
package ctrip.business.login;

import android.net.Uri;

import java.io.Serializable;

/**
 * What a caller asks of the login screen. The builder travels in the "LoginModelBuilder" extra,
 * so it is Serializable and keeps the Uri as its string.
 */
public class CtripLoginModel {
    public final LoginModelBuilder builder;

    private CtripLoginModel(LoginModelBuilder builder) {
        this.builder = builder;
    }

    /** 1 member login, 2 non-member, 3 SIM/personalized, 5 member, 6 OAuth, 7 real-name check. */
    public int getLoginType() {
        return builder.loginType;
    }

    public String getTag() {
        return builder.tag;
    }

    public boolean isBWithExtraTask() {
        return builder.bWithExtraTask;
    }

    public Uri getUri() {
        // Builds a new Uri from the stored string on each call; a builder with no Uri gives null.
        return builder.uri == null ? null : Uri.parse(builder.uri);
    }

    public static class LoginModelBuilder implements Serializable {
        public int loginType;
        /**
         * Defaults to "", so both the one-argument constructor and a null tag leave the tag
         * non-null.
         */
        public String tag = "";
        public boolean bForceLogin;
        public boolean isLookOrderByMobile;
        public boolean bWithExtraTask;
        /** The SIM's phone number when the SIM login found one. */
        public String simMobile;
        /**
         * Kept as a String because Uri is not Serializable, and the builder must survive being put
         * in an Intent extra.
         */
        private String uri;

        public LoginModelBuilder(int loginType) {
            this.loginType = loginType;
        }

        public LoginModelBuilder(int loginType, String tag) {
            this.loginType = loginType;
            this.tag = tag == null ? "" : tag;
        }

        public LoginModelBuilder setBForceLogin(boolean bForceLogin) {
            this.bForceLogin = bForceLogin;
            return this;
        }

        public LoginModelBuilder setBLookOrderByMobile(boolean lookOrderByMobile) {
            this.isLookOrderByMobile = lookOrderByMobile;
            return this;
        }

        public LoginModelBuilder setBWithExtraTask(boolean bWithExtraTask) {
            this.bWithExtraTask = bWithExtraTask;
            return this;
        }

        public LoginModelBuilder setUri(Uri uri) {
            this.uri = uri == null ? null : uri.toString();
            return this;
        }

        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }
    }
}
