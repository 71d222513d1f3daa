/*
 * Task keywords tied to a business scene, each exposing a fixed string code through getCode, from
 * T001 for binding a phone to T006 for setting a password.
 */
package ctrip.android.login.manager;

/**
 * 一个业务场景对应的关键字
 * */
public enum TaskType {
    /**
     * 绑定手机号
     */
    BIND_PHONE("T001"),
    /**
     * 绑定邮箱
     */
    BIND_EMAIL("T002"),
    /**
     * 修改密码
     */
    CHANGE_PASSWORD("T003"),
    /**
     * 找回密码
     */
    FIND_PASSWORD("T004"),
    /**
     * 完善资料
     */
    INFO("T005"),
    /**
     * 设置密码
     */
    SET_PASSWORD("T006");

    private String code;

    TaskType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
