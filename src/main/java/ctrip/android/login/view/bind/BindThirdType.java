/*
 * Third-party account types, each pairing a key string with a display name that
 * BindExecuteActivity puts into its dialog texts; getThirdType maps a key string back to a
 * constant.
 */
package ctrip.android.login.view.bind;

public enum BindThirdType {

    None("none", "未知"),
    BindQQ("qq", "QQ"),
    BindWechat("wechat", "微信"),
    BindSina("sina", "微博"),
    BindBaidu("baidu", "百度"),
    /**
     * Shares the key baidu with BindBaidu, which is declared earlier, so getThirdType never
     * returns this constant.
     */
    UnBindBaidu("baidu", "百度"),
    BindQunar ("qunar_both", "去哪儿"),
    UnBindWechat ("wechat_union", "微信"),
    BindWo ("wo", "联通"),
    BindMeizu ("meizu", "魅族"),
    Boshitong ("boShiTong", "博士通一键登录"),
    BindAlipay ("alipay", "支付宝");

    private String name;
    private String nameCn;

    BindThirdType(String name, String nameCn) {
        this.name = name;
        this.nameCn = nameCn;
    }

    public String getName() {
        return name;
    }

    public String getNameCn() {
        return nameCn;
    }

    /**
     * Matches case-insensitively in declaration order and returns the first hit, so "BAIDU" gives
     * BindBaidu; a null or unknown name gives None.
     */
    public static BindThirdType getThirdType(String thirdTypeName) {
        for(BindThirdType type : BindThirdType.values()){
            if(type.getName().equalsIgnoreCase(thirdTypeName)){
                return type;
            }
        }
        return None;
    }
}
