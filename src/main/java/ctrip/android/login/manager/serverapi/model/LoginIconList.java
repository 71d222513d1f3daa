/*
 * Holds one icon entry as an integer item type paired with a string value.
 */
package ctrip.android.login.manager.serverapi.model;

/**
 * 图标信息 <br>
 */
public class LoginIconList {

	public int itemType;

	public String itemValue;

}
