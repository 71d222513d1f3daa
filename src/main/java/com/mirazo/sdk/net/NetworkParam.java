/*
 * Mutable request record passed from Request to NetworkManager and back to the listener, which
 * reads result once the request ends.
 */
package com.mirazo.sdk.net;

/**
 * One request: what is sent (param) to hostPath for the service key, and what came back (result).
 */
public class NetworkParam {
	public Object param;
	public ServiceMap key;
	public String hostPath;
	public Object result;
	public boolean block;
	public boolean cancelSame;
	public boolean cancelAble = true;
	public String progressMessage;
}
