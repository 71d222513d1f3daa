/*
 * Request and response shapes for a cross-ticket check: the request supplies only its relative
 * service path, and the response carries a token.
 */
package ctrip.android.login.network;

import ctrip.foundation.ProguardKeep;

public class CheckCrossTicket {
    @ProguardKeep
    public static class CheckCrossTicketRequest{
        public String getPath(){
            return "14458/checkCrossTicket.json";
        }
    }
    @ProguardKeep
    public static class CheckCrossTicketResponse{
        public String token;
    }
}
