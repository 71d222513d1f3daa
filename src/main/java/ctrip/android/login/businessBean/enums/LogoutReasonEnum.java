/*
 * Lists the logout reasons, each pairing a lowercase string name with an integer code from -1 to
 * 9, and looks a reason up by its name.
 */
package ctrip.android.login.businessBean.enums;

/**
 * 登出原因
 */
public enum LogoutReasonEnum {
    UNKNOWN_LOGOUT("unknownlogout", -1),
    OTHER_LOGOUT("otherlogout", 0),
    USER_LOGOUT("userlogout", 1),
    INVALID_LOGOUT("invalidlogout", 2),
    PASSIVE_LOGOUT("passivelogout", 3),
    CANCEL_LOGOUT("cancellogout", 4),
    FORCE_LOGOUT("forcelogout", 5),
    NONMEMBER_LOGOUT("nonmemberlogout", 6),
    H5_LOGOUT("h5logout", 7),
    CRN_LOGOUT("crnlogout", 8),
    OFFINEPASSIVE_LOGOUT("offinepassivelogout", 9);

    private String name;
    private int value;

    private LogoutReasonEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans values() in declaration order and compares names without regard to case, so
     * "UserLogout" gives USER_LOGOUT. equalsIgnoreCase(null) is false, so a null or unmatched name
     * falls through to UNKNOWN_LOGOUT.
     */
    public static LogoutReasonEnum getLogoutReasonByName(String name) {
        for (LogoutReasonEnum lre : values()) {
            if (lre.getName().equalsIgnoreCase(name)) {
                return lre;
            }
        }
        return LogoutReasonEnum.UNKNOWN_LOGOUT;
    }
}
