/*
 * Defines the HTTPS request for the country code list and the beans its JSON response maps to, one
 * model per country with its search keywords.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.BaseHTTPResponse;
import ctrip.business.CtripBusinessBean;

import java.util.ArrayList;

public class GetCountryCodesInfo {

    /**
     * Timeout in milliseconds, 30000 ms being 30 seconds, applied by the request constructor.
     */
    private static final int mTimeOut = 30000;

    public static class GetCountryCodesInfoResquest extends BaseHTTPRequest {

        public GetCountryCodesInfoResquest() {
            setHttps(true);
            setTimeout(mTimeOut);
        }

        @Override
        public String getPath() {
            return "12577/getCountry.json";
        }
    }

    public static class GetCountryCodesInfoResponse extends BaseHTTPResponse {
        public ArrayList<LoginCountryCodeModel> countries;
    }

    public static class LoginCountryCodeModel extends CtripBusinessBean {
        /**
         * Strings default to empty rather than null and caloric to 0 when omitted; searchKeywords
         * has no default and stays null.
         */
        public String showName = "";
        public String countryCode = "";
        public int caloric = 0;
        public ArrayList<CountryKeywordsModel> searchKeywords;
    }

    public static class CountryKeywordsModel extends CtripBusinessBean {
        public String key = "";
        public String value = "";
    }
}
