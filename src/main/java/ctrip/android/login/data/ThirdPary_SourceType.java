/*
 * Third-party account sources with integer codes through IEnum; the codes jump from 9 to 26, so
 * they are not contiguous indexes.
 */
package ctrip.android.login.data;

import ctrip.business.enumclass.IEnum;

public enum ThirdPary_SourceType implements IEnum {
    NULL(-1),// 未知
	alipay(1), // 支付宝
	WeChat(2),//微信
	sina(3), // 新浪微博
	qq(4), // qq
	renren(5), // 人人网
	baidu(6), // 百度
	netease(7), // 网易
	hao360(8), // 360
	msn(9), // msn
	wo(26), // 中国联通
	tp_baidu(27), // 百度
	meizu_app(28),//流星社区
	alipay_realname(29);//支付宝实名认证
		
    private int value;
    ThirdPary_SourceType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns only the constant name, unlike the login enums, which put the code in front.
     */
    @Override
    public String toString() {
        return this.name();
    }
}
