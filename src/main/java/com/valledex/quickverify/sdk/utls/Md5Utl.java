/*
 * Gives the signing step a name of its own; CryptUtil.md5 does the hashing.
 */
package com.valledex.quickverify.sdk.utls;

public class Md5Utl {

	/** lower-case hex MD5 of the text */
	public static String sign(String text) {
		return CryptUtil.md5(text);
	}
}
