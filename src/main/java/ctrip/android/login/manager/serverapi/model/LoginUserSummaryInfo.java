package ctrip.android.login.manager.serverapi.model;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户基本信息 <br>
 */
public class LoginUserSummaryInfo {
	// 昵称
	public String nickName;
	// 用户名
	public String userName;
	// 用户绑定的电子邮件地址
	public String bindedEmail;
	// 用户绑定的手机号码
	public String bindedPhone;
	// 邮箱验证状态
	public String emailStatus;
	// 用户生日
	public String birthday;
	// 用户性别
	public int gender;
	// 会员等级
	public int vipGrade;
	// 会员等级说明
	public String vipGradeRemark;
	// 是否快速预订
	public int isQuickBooking;
	// 返回用户可用的积分
	public int availPoint;
	// 来源
	public String sourceID;
	// 注册日期
	public String signDate;
	// 用户联系地址
	public String address;
	// 用户联系电话
	public String contactPhone;
	// 电话号码
	public String telePhone;
	// 扩展属性
	public Map<String, String> extension;
	// 邮政编码
	public String postCode;
	// 子系统id
	public List subSystemId;
	// 返回图标列表
	public ArrayList<BasicItemSettingModel> iconList;
}
