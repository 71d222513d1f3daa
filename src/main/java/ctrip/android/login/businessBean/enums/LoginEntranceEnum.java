/*
 * Login entrance kinds carrying mutable int values; toString joins the value and the name, so
 * Login prints as 0Login.
 */
package ctrip.android.login.businessBean.enums;

import ctrip.business.enumclass.IEnum;

public enum LoginEntranceEnum implements IEnum {

	// <remark>未知</remark>
	NULL(-1),

	//<remark>主动登录页</remark>
	Login(0),

	//<remark>被动登录页</remark>
	LoginMask(1),

	//<remark>非网站类型适用</remark>
	Other(2),

	;
	private int value;

	private LoginEntranceEnum(int value) {
		this.value = value;
	}

	/**
	 * Changes the shared enum constant, so the new value is seen everywhere in the process.
	 */
	@Override
	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value + name();
	}

	@Override
	public int getValue() {
		return value;
	}
}
