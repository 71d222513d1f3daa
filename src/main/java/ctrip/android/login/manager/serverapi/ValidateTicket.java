/*
 * Pairs a request that carries a ticket and a fixed ticket version, and names its own relative
 * path, with a response made of a return code, a message and the ticket's attributes.
 */
package ctrip.android.login.manager.serverapi;

import ctrip.foundation.ProguardKeep;

/**
 * 校验ticket
 */
public class ValidateTicket {

    @ProguardKeep
    public static class ValidateTicketRequest {

        public ValidateTicketRequest(String ticket) {
            this.ticket = ticket;
        }

        public String getPath() {
            return "13191/validateTicket.json";
        }

        /**
         * Fixed at 2 with no setter, so every request built here reports the same version.
         */
        private String ticketVersion = "2";
        private String ticket;
    }

    @ProguardKeep
    public static class ValidateTicketResponse {

        public String message;
        public int returnCode;
        public TicketAttributesModel ticketAttributes;
    }

    public static class TicketAttributesModel {
        public String expirationTime;
        public String keyId;
        public String leftCheckTimes;
        public String maxCheckTimes;
        public String ticketType;
    }
}
