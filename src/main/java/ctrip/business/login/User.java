/*
 * A static shortcut to the current user's ID from CtripLoginManager's session model, which maps a
 * null ID to an empty string.
 */
package ctrip.business.login;

/**
 * Read access to the current user.
 */
public class User {

    /**
     * The user ID of the current session, or "" when nobody is logged in.
     */
    public static String getUserID() {
        UserInfoViewModel model = CtripLoginManager.getUserModel();
        return model == null || model.userID == null ? "" : model.userID;
    }
}
