/*
 * Plain holder for login response values: every field is public and mutable, with no methods or
 * checks, so any field stays null until assigned.
 */
package ctrip.android.login.manager.serverapi.model;

import java.util.Map;

public class LoginMainResponse {
  public LoginResultStatus resultStatus;
  public String duid;
  public String uid;
  public String securityCode;
  public String ticket;
  public String expirationTime;
  public Map<String,String> extendedProperties;
  public LoginUserSummaryInfo userInfo;
  public LoginSecurityInfo modeInfoList;
}
