/*
 * Whether a follow-up task is forced or optional, each carrying a string code read through
 * getCode.
 */
package ctrip.android.login.manager;

/**
 * 强制，弱制
 * */
public enum SubTaskType {
    /**
     * 强制
     */
    FORCE("ST001"),
    /**
     * 非强制
     */
    NOT_FORCE("ST002");

    private String code;

    SubTaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
