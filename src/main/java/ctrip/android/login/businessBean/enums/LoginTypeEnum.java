/*
 * Kinds of login, each tied to an integer code through the IEnum contract; NULL carries -1.
 */
package ctrip.android.login.businessBean.enums;

import ctrip.business.enumclass.IEnum;

public enum LoginTypeEnum implements IEnum {
    

	// <remark>未知</remark>
    NULL(-1),
    
	//<remark>普通会员登录</remark>
	MemberLogin(0),

	//<remark>第三方登录</remark>
	ThirdPart(1),

	//<remark>联合登录</remark>
	Union(2),

	//<remark>锁定卡登录</remark>
	Card(3),

	//<remark>临时用户登录 </remark>
	TempUser(4),

	//<remark>动态密码用户登录 </remark>
	DynamicPwd(5),

	//<remark>其它</remark>

	Other(6),
    
	

	;
    private int value;

	private LoginTypeEnum(int value) {
		this.value = value;

	}

    /**
     * Each enum constant is one shared instance, so this changes the code that every user of the
     * constant sees.
     */
    @Override
    public void setValue(int value) {
        this.value = value;
    }
    
    /**
     * Prints the code followed by the constant name, so MemberLogin gives "0MemberLogin".
     */
    @Override
    public String toString() {
        return value + name();
    }

    @Override
    public int getValue() {
        return value;
    }
}
