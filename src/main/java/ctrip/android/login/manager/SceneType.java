/*
 * Business scenes, each mapped to a fixed string code read through getCode, such as S000 for
 * normal login.
 */
package ctrip.android.login.manager;

/**
 * 业务场景
 * */
public enum SceneType {
    /**
     * 普通登录
     */
    NORMAL_LOGIN("S000"),
    /**
     * 动态密码登录
     */
    DY_LOGIN("S002"),
    /**
     * 第三方登录
     */
    THIRD_PART("S008");

    private String code;

    SceneType(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }
}
