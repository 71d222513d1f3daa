/*
 * Message codes that NetworkManager posts, and the Handler.Callback that turns each code into a
 * NetworkListener call on the handler's thread.
 */
package com.mirazo.sdk.net;

import android.os.Handler;
import android.os.Message;

public class HandlerCallbacks {
	static final int NET_START = 1;
	static final int NET_END = 2;
	static final int MSG_COMPLETE = 3;
	static final int NET_ERROR = 4;

	/**
	 * Hands the messages NetworkManager sends for a request to the listener, on the handler's thread.
	 */
	public static class SDKCallback implements Handler.Callback {
		private final NetworkListener listener;

		public SDKCallback(NetworkListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Every message NetworkManager sends carries its NetworkParam in obj, so this cast
			// holds for the four codes handled below.
			NetworkParam param = (NetworkParam) msg.obj;
			switch (msg.what) {
				case NET_START:
					listener.onNetStart(param);
					return true;
				case NET_END:
					listener.onNetEnd(param);
					return true;
				case MSG_COMPLETE:
					listener.onMsgSearchComplete(param);
					return true;
				case NET_ERROR:
					// arg1 holds the HTTP status, or NetworkManager.ERROR_NETWORK when no status
					// came back.
					listener.onNetError(param, msg.arg1);
					return true;
				default:
					// Returning false lets the Handler's own handleMessage see codes not listed
					// here.
					return false;
			}
		}
	}
}
