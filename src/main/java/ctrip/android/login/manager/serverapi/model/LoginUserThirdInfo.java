/*
 * Holds a third-party account's profile as plain public fields and serves as the context of a
 * third-party login result: identifiers and access token, name parts, avatar image, contact
 * details and identity details.
 */
package ctrip.android.login.manager.serverapi.model;

/**
 * Third-party user info <br>
 */
public class LoginUserThirdInfo {

	public String thirdselfopenid;

	public String thirdconfigid;

	public String thirdtype;

	public String openid;

	public String access_token;

	public String name;

	public String firstName;

	public String lastName;

	public String nickName;

	public String profileImage;

	public int gender;

	public String birthday;

	public String email;

	public String authorizedMail;

	public String ticketType;

	public String certNo;

	public String realName;
}
