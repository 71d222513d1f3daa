/*
 * Data shapes for checking whether the user is real-name verified: a result model, a request that
 * picks its full service address from the network environment type, and a response holding a
 * single Result string. The request gives no relative path, so getUrl is the only place the
 * address comes from.
 */
package ctrip.android.login.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.ProguardKeep;

public class CheckUserReakName {
	public static class CheckResultModel {
		public DoAddIdentity.ResponseStatusModel responseStatus;
		public int returnCode;
		public String message;
		public boolean isRealName;
	}

	@ProguardKeep
	public static class CheckUerRealNameRequest {
		public String getPath() {
			return null;
		}

		public String getUrl() {
			String checkRealPath = null;
			// FAT and UAT each get their own host; any other environment type falls to the default
			// address.
			switch (Env.getNetworkEnvType()) {
			case FAT:
				checkRealPath = "https://passport.fat.qa.example/gateway/api/soa2/13603/isUserRealName";
				break;
			case UAT:
				checkRealPath = "https://passport.uat.qa.example/gateway/api/soa2/13603/isUserRealName";
				break;
			default:
				checkRealPath = "https://passport.example/gateway/api/soa2/13603/isUserRealName";
				break;
			}
			return checkRealPath;
		}
	}

	@ProguardKeep
	public static class CheckUerRealNameResponse {
		public String Result;
	}
}
