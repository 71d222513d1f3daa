/*
 * Data shapes for adding an identity from a token: result and status models, a request carrying
 * the token and a fixed identity type, and a response with result, request id, return code and
 * message. ResponseStatusModel is also reused by CheckUserReakName's result model. As with the
 * real-name check, getPath returns null and getUrl picks the full address by environment type.
 */
package ctrip.android.login.network;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.ProguardKeep;

import java.util.List;

public class DoAddIdentity {
	public static class ResultModel {
		public ResponseStatusModel responseStatus;
		public boolean success;
		public int returnCode;
		public String message;
	}

	public static class ResponseStatusModel {
		public String ack;
		public List errors;
		public String timestamp;
	}

	@ProguardKeep
	public static class DoAddIdentityRequest {
		private String Token;
		private String idType;

		public DoAddIdentityRequest(String token) {
			this.Token = token;
			// The identity type is the same for every request built here; only the token varies.
			idType = "mobilePhone";
		}

		public String getPath() {
			return null;
		}

		public String getUrl() {
			String url = null;
			// Same three-way mapping as the real-name check: FAT, UAT, then every other
			// environment type.
			switch (Env.getNetworkEnvType()) {
			case FAT:
				url = "https://passport.fat.qa.example/gateway/api/soa2/13603/addIdentityByToken";
				break;
			case UAT:
				url = "https://passport.uat.qa.example/gateway/api/soa2/13603/addIdentityByToken";
				break;
			default:
				url = "https://passport.example/gateway/api/soa2/13603/addIdentityByToken";
				break;
			}
			return url;
		}
	}

	@ProguardKeep
	public static class DoAddIdentityResponse {
		public String Result;
		public String RequestId;
		public int ReturnCode;
		public String Message;
	}
}
