/*
 * Serialises UserInfoViewModel to a JSONObject and back, using the public key fields as property
 * names. writeJson writes each user field plus the icon list, which it converts through
 * JsonConverterRegistry and parses again into a JSONArray; readJson3 reverses this field by field.
 * Write and read share the same key fields, so changing a key changes both sides.
 */
package ctrip.android.login.data;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.login.UserInfoViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录用户信息转化
 *
 */
public class UserInfoConverter extends AbstractJsonConverter{

	public String userIdKey = "userID";
	public String userNameKey = "userName";
	public String mobilePhoneKey = "mobilephone";
	public String bindedMobilePhoneKey = "bindedMobilePhone";
	public String telephoneKey = "telephone";
	/**
	 * The key string starts with a space; write and read both use this field, so a stored value
	 * round-trips under that exact name.
	 */
	public String genderKey = " gender";
	public String addressKey = "address";
	public String postCodeKey = "postCode";
	public String birthdayKey = "birthday";
	public String emailKey = "email";
	public String experienceKey = "experience";
	public String vipGradeKey = "vipGrade";
	public String vipGradeRemarkKey = "vipGradeRemark";
	public String signUpdateKey = "signUpdate";
	public String authenticationKey = "authentication";
	public String userIconListKey = "userIconList";

	/**
	 * Casts the raw Object to UserInfoViewModel and delegates to the typed overload.
	 */
	@Override
	public void writeJson(JSONObject jobject, Object object)
			throws JSONException {
		writeJson(jobject, (UserInfoViewModel) object);
		
	}

	@Override
	public Object readJson(JSONObject jobject) throws JSONException {
		return readJson3(jobject);
	}

	public void writeJson(JSONObject jobject, UserInfoViewModel userInfo) throws JSONException{

		jobject.put(userIdKey, userInfo.userID);
		jobject.put(userNameKey, userInfo.userName);
		jobject.put(mobilePhoneKey, userInfo.mobilephone);
		jobject.put(bindedMobilePhoneKey, userInfo.bindedMobilePhone);
		jobject.put(telephoneKey, userInfo.telephone);
		jobject.put(genderKey, userInfo.gender);
		jobject.put(addressKey, userInfo.address);
		jobject.put(postCodeKey, userInfo.postCode);
		jobject.put(birthdayKey, userInfo.birthday);
		jobject.put(emailKey, userInfo.email);
		jobject.put(experienceKey, userInfo.experience);
		jobject.put(vipGradeKey, userInfo.vipGrade);
		jobject.put(vipGradeRemarkKey, userInfo.vipGradeRemark);
		jobject.put(authenticationKey, userInfo.authentication);
		// toJsonList returns "[]" for an empty list, so the key is still written, as an empty
		// array; each icon goes through BasicItemSettingConverter.
		jobject.put(userIconListKey, new JSONArray(JsonConverterRegistry.toJsonList(userInfo.userIconList)));


	}
	
	/**
	 * Most fields use getString or getInt, which throw JSONException when the key is missing;
	 * address and postCode use optString and become null instead.
	 */
	public UserInfoViewModel readJson3(JSONObject jobject) throws JSONException{
		UserInfoViewModel userInfo = new UserInfoViewModel();
		
		userInfo.userID = jobject.getString(userIdKey);
		userInfo.userName = jobject.getString(userNameKey);
		userInfo.mobilephone = jobject.getString(mobilePhoneKey);
		userInfo.bindedMobilePhone = jobject.getString(bindedMobilePhoneKey);
	    userInfo.telephone = jobject.getString(telephoneKey);
		userInfo.gender = jobject.getInt(genderKey);
		userInfo.address = jobject.optString(addressKey, null);
		userInfo.postCode = jobject.optString(postCodeKey, null);
		userInfo.birthday = jobject.getString(birthdayKey);
		userInfo.email = jobject.getString(emailKey);
		userInfo.experience = jobject.getInt(experienceKey);
		userInfo.vipGrade = jobject.getInt(vipGradeKey);
		userInfo.vipGradeRemark = jobject.getString(vipGradeRemarkKey);
		userInfo.authentication  = jobject.getString(authenticationKey);
   	    // The icon array is turned back into a string and parsed by listFromJson, which returns an
   	    // empty list if parsing fails; the cast holds because the registry builds an ArrayList.
   	    userInfo.userIconList = (ArrayList<BasicItemSettingModel>) JsonConverterRegistry.listFromJson(jobject.optJSONArray(userIconListKey).toString(), BasicItemSettingModel.class);
		return userInfo;
	}

}
