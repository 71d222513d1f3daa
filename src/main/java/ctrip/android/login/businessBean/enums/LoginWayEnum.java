package ctrip.android.login.businessBean.enums;

import ctrip.business.enumclass.IEnum;

/**
 * Values run from -1 (NULL) through 12 (Other) with no gaps.
 */
public enum LoginWayEnum implements IEnum {
    

	// <remark>未知</remark>
    NULL(-1),
    
	//<remark>移动国内版WEB</remark>
	CtripCN(0),

	//<remark>移动英文版 WEB</remark>
	CtripEN(1),

	//<remark>HTML5 </remark>
	Html5(2),

	//<remark>商旅移动WEB</remark>
	CorpTravel(3),

	//<remark>香港版 web</remark>
	HHTravel(4),

	//<remark>WEB</remark>
	WingonTravel(5),

	//<remark>移动壳APP</remark>
	App(6),

	//<remark>青旅 </remark>

	YouthApp(7),

	//<remark>亲子 </remark>
	PMSApp(8),

	//<remark>高尔夫 </remark>
	GolfApp(9),

	//<remark>商旅 </remark>
	CorpApp(10),

	//<remark>旅行英文 </remark>
	EnglishApp(11),

	//<remark>未知</remark>
	Other(12),

	;
    private int value;

	private LoginWayEnum(int value) {
		this.value = value;

	}

    /**
     * Changes the value on the single shared constant for the whole process, affecting getValue()
     * everywhere.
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
