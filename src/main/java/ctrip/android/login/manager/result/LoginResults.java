/*
 * Holds the result objects of the login module's server calls. Most nested classes pair a public
 * success flag with either a message or the typed response bean of one request class from the
 * serverapi package, and callers read the public fields directly. Only MemberTaskResult keeps
 * state behind accessors: its scene type is fixed at construction, while its widget type and user
 * info start as null and are filled in later through setters. RealNameResponse has no flag of its
 * own and travels inside UserRealNameResult.
 */
package ctrip.android.login.manager.result;

import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.serverapi.GetBindInfo;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.manager.serverapi.QunaerBind;
import ctrip.android.login.manager.serverapi.SimQuickLogin;
import ctrip.android.login.manager.serverapi.ThirdBindInfo;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.login.UserInfoViewModel;

import java.util.HashMap;

public class LoginResults {
    /**
     * Bare success flag that starts false, with no constructor or message.
     */
    public static class FlagOnly {
        public boolean success;
    }

    /**
     * The constructor sets only success and message, so detail stays null and code stays 0 until a
     * caller assigns them.
     */
    public static class BaseResult {
        public boolean success;
        public String message;
        public String detail;
        public int code;

        public BaseResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * Flag-and-message pair that MemberTaskResult builds on.
     */
    public static class SimpleResult {
        public boolean success;
        public String message;

        public SimpleResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * The constructor stores the response bean and scene type exactly as given, without checking
     * either for null.
     */
    public static class MemberTaskResult extends SimpleResult {
        public ctrip.android.login.manager.serverapi.GetMemberTaskById.GetMemberTaskByIdResponse response;
        /**
         * Not touched by the constructor; stays null until setWidgetType is called.
         */
        private LoginWidgetTypeEnum widgetType;
        /**
         * Likewise null until setUserInfo runs.
         */
        private UserInfoViewModel userInfo;
        private SceneType sceneType;

        public MemberTaskResult(boolean success, String message, GetMemberTaskById.GetMemberTaskByIdResponse response, SceneType sceneType) {
            super(success, message);
            this.response = response;
            this.sceneType = sceneType;
        }

        public UserInfoViewModel getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoViewModel userInfo) {
            this.userInfo = userInfo;
        }

        public LoginWidgetTypeEnum getWidgetType() {
            return widgetType;
        }

        public void setWidgetType(LoginWidgetTypeEnum widgetType) {
            this.widgetType = widgetType;
        }

        /**
         * Scene type has no setter, so it always keeps the value passed to the constructor.
         */
        public SceneType getSceneType() {
            return sceneType;
        }
    }

    /**
     * Second bare flag with the same shape as FlagOnly; success defaults to false.
     */
    public static class SimpleFlag {
        public boolean success;
    }

    /**
     * Wraps the GetBindInfo answer, whose thirdPartList carries one string per third-party type.
     */
    public static class GetQunarBindResult {
        public boolean success;
        public GetBindInfo.GetQunarBindResponse response;

        public GetQunarBindResult(boolean success, GetBindInfo.GetQunarBindResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    /**
     * Unlike its neighbours it has no constructor, so success is false and response is null until
     * the caller assigns them.
     */
    public static class QunaerBindResult {
        public boolean success;
        public QunaerBind.QunaerBindResponse response;
    }

    /**
     * Each ThirdBindInfo result from here through UserValidateResult stores its flag and bean
     * exactly as passed.
     */
    public static class AuthenticateResult {
        public boolean success;
        public ThirdBindInfo.AuthenticateResponse response;

        public AuthenticateResult(boolean success, ThirdBindInfo.AuthenticateResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class GetUidByThirdResult {
        public boolean success;
        public ThirdBindInfo.GetUidByThirdTokenResponse response;

        public GetUidByThirdResult(boolean success, ThirdBindInfo.GetUidByThirdTokenResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class ThirdBindResult {
        public boolean success;
        public ThirdBindInfo.ThirdBindByTicketResponse response;

        public ThirdBindResult(boolean success, ThirdBindInfo.ThirdBindByTicketResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class CheckPermissionResult {
        public boolean success;
        public ThirdBindInfo.CheckPermissionResponse response;

        public CheckPermissionResult(boolean success, ThirdBindInfo.CheckPermissionResponse response) {
            this.success = success;
            this.response = response;
        }
    }


    public static class ThirdLoginResult {
        public boolean success;
        public ThirdBindInfo.ThirdPartyLoginResponse response;

        public ThirdLoginResult(boolean success, ThirdBindInfo.ThirdPartyLoginResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class ThirdBindAndLoginResult {
        public boolean success;
        public ThirdBindInfo.ThirdPartyBindAndLoginResponse response;

        public ThirdBindAndLoginResult(boolean success, ThirdBindInfo.ThirdPartyBindAndLoginResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class UserValidateResult {
        public boolean success;
        public ThirdBindInfo.UserValidateResponse response;

        public UserValidateResult(boolean success, ThirdBindInfo.UserValidateResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    /**
     * Adds a free-form extra string; detail and code inherited from BaseResult still default to
     * null and 0.
     */
    public static class TokenResult extends BaseResult {
        public String extra;

        public TokenResult(boolean success, String message, String extra) {
            super(success, message);
            this.extra = extra;
        }
    }

    /**
     * Each SimQuickLogin result from here through UserRegisterResult stores its flag and bean
     * exactly as passed.
     */
    public static class SimAuthResult {
        public boolean success;
        public SimQuickLogin.SimCardAuthenticateResponse response;

        public SimAuthResult(boolean success, SimQuickLogin.SimCardAuthenticateResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class GetUidResult {
        public boolean success;
        public SimQuickLogin.GetUidByMobileTokenResponse response;

        public GetUidResult(boolean success, SimQuickLogin.GetUidByMobileTokenResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class UserLoginResult {
        public boolean success;
        public SimQuickLogin.UserLoginResponse response;

        public UserLoginResult(boolean success, SimQuickLogin.UserLoginResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    public static class UserRegisterResult {
        public boolean success;
        public SimQuickLogin.UserRegisterByTokenResponse response;

        public UserRegisterResult(boolean success, SimQuickLogin.UserRegisterByTokenResponse response) {
            this.success = success;
            this.response = response;
        }
    }

    /**
     * Answer of the real-name check (isUserRealName) or submission (userRealName); realNameInfo
     * carries the prefill values "realName" and "certNo" when the server has them.
     */
    public static class UserRealNameResult {
        public boolean success;
        public RealNameResponse result;

        public UserRealNameResult(boolean success, RealNameResponse result) {
            this.success = success;
            this.result = result;
        }
    }

    /**
     * Fields keep Java defaults when the server omits them: returnCode 0, isRealName false,
     * realNameInfo null.
     */
    public static class RealNameResponse {
        public int returnCode;
        public boolean isRealName;
        public HashMap<String, String> realNameInfo;
    }
}
