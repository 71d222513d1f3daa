/*
 * Callback that receives an initialization result code and message.
 */
package com.valledex.quickverify.sdk.interf;

public interface InitCallBack {
	public void onComplete(int resultCode , String msg);
}
