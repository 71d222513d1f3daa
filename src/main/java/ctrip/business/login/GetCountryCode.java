/*
 * Groups the request, with its path and version, the response list and the per-country entry used
 * to fetch and show calling codes.
 */
package ctrip.business.login;

import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Country calling codes: the request, the list answer and one entry.
 */
public class GetCountryCode {

    @ProguardKeep
    public static class GetCountryCodeRequest {
        public String version;

        public GetCountryCodeRequest(String version) {
            this.version = version;
        }

        public String getPath() {
            // A fixed relative path; only the version field differs between requests.
            return "12577/getCountry.json";
        }
    }

    @ProguardKeep
    public static class GetCountryCodeResponse {
        /**
         * Starts as an empty list rather than null, so a response that lacks the list can still be
         * iterated.
         */
        public ArrayList<CountryCodeInfoModel> countryInfoList = new ArrayList<CountryCodeInfoModel>();
    }

    /**
     * One country: its calling code, Chinese name, pinyin (sorts the A-Z sections) and whether it
     * is open for login.
     */
    @ProguardKeep
    public static class CountryCodeInfoModel implements Serializable {
        public int code = 0;
        public String cn = "";
        public String py = "";
        public int open = 0;
    }
}
