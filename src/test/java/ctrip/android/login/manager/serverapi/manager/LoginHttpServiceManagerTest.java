/*
 * Drives the gateway login and logout requests directly against the test server, checking both the
 * answers the client parses and the server's own state. send turns the asynchronous sendRequestV2
 * callback into a return value, so each request completes before the next one starts. The logout
 * uses the ticket that the login returned, so the order is fixed: login, logout, then a refused
 * login.
 */
package ctrip.android.login.manager.serverapi.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.android.login.manager.serverapi.model.LoginUserInfoModel;

/**
 * The gateway login calls (*SM). No screen of the built program starts the one activity that
 * uses them (ToThirdSimBindActivity), so they are called through their public API: a password
 * login through the gateway, then the gateway logout of its ticket.
 */
public class LoginHttpServiceManagerTest extends LoginTestBase {

    /** Sends the request and waits for its answer on the main thread; null when it failed. */
    private static <T> T send(LoginHttpServiceManager<T> manager) {
        // One-element arrays are used because the anonymous callback may only capture effectively
        // final locals; answer stays null when only onFailed runs, which is how send reports a
        // failure.
        final Object[] answer = new Object[1];
        final boolean[] done = new boolean[1];
        manager.sendRequestV2(new LoginHttpServiceManager.CallBack<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
                done[0] = true;
            }

            @Override
            public void onFailed() {
                done[0] = true;
            }
        });
        // Without this wait the method would return before the callback ran, and it would always
        // give null.
        waitFor(() -> done[0]);
        // The unchecked cast holds because onSuccess, which receives a T, is the only writer of
        // answer.
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }

    /**
     * Builds the login request without sending it; the caller hands it to send, whose type
     * parameter makes the answer a LoginUserInfoModel.
     */
    private static LoginMemberServiceManager passwordLogin(String name, String password) {
        LoginMemberServiceManager login = new LoginMemberServiceManager();
        login.setLoginName(name);
        login.setCertificateCode(password);
        return login;
    }

    @Test
    public void gatewayLoginThenLogout() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);

        LoginUserInfoModel user = send(passwordLogin("traveller", "Secret123"));
        assertEquals(0, user.resultStatus.returnCode);
        assertEquals(uid, user.uid);
        // The ticket the client received must be live on the server and belong to the same uid.
        assertEquals(uid, server.state().liveUser(user.ticket).uid);
        assertEquals("traveller", user.userInfo.userName);

        LoginLogoutByTicketSM logout = new LoginLogoutByTicketSM();
        logout.setTicket(user.ticket);
        LoginResultStatus status = send(logout);
        assertEquals(0, status.returnCode);
        // After the logout, the server's check of the same ticket reports 3001.
        assertEquals(3001, server.state().checkTicket(user.ticket));

        // The test expects a wrong password to still arrive through onSuccess, carrying return
        // code 1 and no ticket, so refused is not null here.
        LoginUserInfoModel refused = send(passwordLogin("traveller", "Wrong999"));
        assertEquals(1, refused.resultStatus.returnCode);
        assertNull(refused.ticket);
    }
}
