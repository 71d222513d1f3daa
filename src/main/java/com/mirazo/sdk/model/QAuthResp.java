/*
 * Outcome handed to QAuthEventHandler.onResp: a status code and an auth code.
 */
package com.mirazo.sdk.model;

public class QAuthResp {
	/**
	 * 200 authorised, 201 cancelled, 202 failed
	 */
	public int statusCode;
	public String authCode;
}
