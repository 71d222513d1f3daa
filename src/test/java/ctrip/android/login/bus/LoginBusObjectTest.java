/*
 * Exercises the login module's Bus keys as another module would call them. Each test logs the
 * traveller in through login/sendLogin against the local server and waits for the push
 * registration that follows; after that it calls keys synchronously with Bus.callData. Results are
 * checked on both sides: in what the keys return, and in the server's ticket, push and account
 * state. Keys that take a Handler report progress as message codes, which the shared handler
 * appends to messages on the main looper. Tests clear the list before such a call and then compare
 * the whole sequence.
 */
package ctrip.android.login.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.businessBean.LoginValidateRequest;
import ctrip.android.login.businessBean.LoginValidateResponse;
import ctrip.android.login.businessBean.OtherPushMsgSubscribeResponse;
import ctrip.android.login.businessBean.OtherUserLoginResponse;
import ctrip.android.login.manager.BusinessRequestFactory;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.UserInfoStorage;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.util.CommEncodingType;
import stubs.server.ServerState;

/**
 * The session services other modules reach through the Bus keys "login/...", from a
 * member logged in through login/sendLogin against the local server.
 */
public class LoginBusObjectTest extends LoginTestBase {

    private Application app;
    private String uid;
    /**
     * Message codes in the order they arrived; the list fills only while the main looper runs, so
     * it is read after idle or waitFor.
     */
    private final List<Integer> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };

    @Before
    public void createAccount() {
        app = RuntimeEnvironment.getApplication();
        // Runs after the base cold start, so every test begins with this account on a new server.
        uid = server.createAccount("traveller", "13800001111", "Secret123", true);
    }

    private Object call(String key, Object... args) {
        return Bus.callData(app, key, args);
    }

    private String[] push() {
        // The server's push record for this client, or null until the client has registered. Tests
        // compare index 0 with the client id and index 1 with the uid; index 2 reads "1" after a
        // login and "-1" after a logout.
        return server.state().push(ClientID.getClientID());
    }

    /** A password login as another module asks for it, and the push registration after it; returns the ticket. */
    private String login() {
        logIn("traveller", "Secret123");
        // The wait means a push record exists before the test reads or counts anything, so the
        // registration cannot land in the middle of a later step.
        waitFor(() -> push() != null);
        return (String) call("login/getLoginTicket");
    }

    @Test
    public void restoreLoginStatusOnNewStart() {
        String ticket = login();
        // a new process: the in-memory session is gone, the stored one stays; the program starts anew
        LoginSessionCache.getInstance(app).clear();
        LoginSessionManager.getInstance().setInitialized(false);
        // Before onCreate the client reports logged out, so the session now lives only in storage.
        assertTrue((Boolean) call("login/isLoginOut"));
        app.onCreate();

        // the launcher's login page finds the member logged in and closes with the member result
        CtripLoginActivity login = openLoginPage();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue((Boolean) call("login/isMemberLogin"));
        assertTrue((Boolean) call("login/isLoginTicketValid"));
        assertEquals(ticket, call("login/getLoginTicket"));
        assertEquals(uid, ((UserInfoViewModel) call("login/getUserModel")).userID);
        // The ticket restored from storage is the same one the server still holds as live.
        assertEquals(uid, server.state().liveUser(ticket).uid);

        // after a logout there is nothing to restore
        call("login/logOut", "test");
        messages.clear();
        // With nothing stored, restoreLoginStatus returns "F" and still posts 4 and then 256 to
        // the handler, seen after idle().
        assertEquals("F", call("login/restoreLoginStatus", handler));
        idle();
        assertEquals(List.of(4, 256), messages);
        assertTrue((Boolean) call("login/isLoginOut"));

        // a guest login is not kept over a restart: restoring ends it, on the server too
        final String[] result = new String[1];
        Bus.asyncCallData(app, "login/sendNonMemberLogin", (code, data) -> result[0] = code);
        // Any result code ends the wait; the state checks that follow decide whether the guest
        // login worked.
        waitFor(() -> result[0] != null);
        assertTrue((Boolean) call("login/isNonMemberLogin"));
        String guestTicket = (String) call("login/getLoginTicket");
        assertEquals("F", call("login/restoreLoginStatus", handler));
        // The server ends the guest ticket asynchronously, so the test waits until its state reads
        // loggedOut.
        waitFor(() -> "loggedOut".equals(server.state().ticket(guestTicket).state));
        assertTrue((Boolean) call("login/isLoginOut"));
    }

    @Test
    public void autoLoginRefreshesUserInfo() {
        String ticket = login();
        // Changing the account only on the server makes the assertions below depend on the refresh
        // having fetched new data.
        server.state().account(uid).email = "renamed@example.com";
        server.state().account(uid).vipGrade = 10;

        call("login/sendGetUserInfoNew", handler);
        waitFor(() -> messages.contains(256));
        // Without a saved password the refresh keeps the old ticket and reports 4 and then 256.
        assertEquals(List.of(4, 256), messages);
        assertEquals("renamed@example.com", ((UserInfoViewModel) call("login/getUserModel")).email);
        assertEquals(10, ((UserInfoViewModel) call("login/getUserModel")).vipGrade);
        // The refreshed model is written to storage too; the stored cache text must contain the
        // new email.
        assertTrue(UserInfoStorage.getInstance(app).getUserModelCache().contains("renamed@example.com"));
        assertEquals(ticket, call("login/getLoginTicket"));

        // with a saved account and password the auto-login is a new password login
        call("login/updateLoginSession", "USER_ID", "traveller");
        call("login/updateLoginSession", "USER_PWD", "Secret123");
        messages.clear();
        call("login/sendGetUserInfoNew", handler);
        waitFor(() -> messages.contains(256));
        String fresh = (String) call("login/getLoginTicket");
        // A ticket different from the old one shows that a new login took place instead of the old
        // ticket being reused.
        assertNotEquals(ticket, fresh);
        assertEquals(uid, server.state().liveUser(fresh).uid);
        assertTrue(UserInfoStorage.getInstance(app).getUserModelCache().contains(fresh));

        // a password changed elsewhere: the auto-login fails
        server.state().changePassword(server.state().account(uid), "Other4567", null);
        messages.clear();
        call("login/sendGetUserInfoNew", handler);
        waitFor(() -> !messages.isEmpty());
        // With the saved password now wrong, 4100 is the only code reported, without the 256 seen
        // on success.
        assertEquals(List.of(4100), messages);
    }

    @Test
    public void ticketCheck() {
        String ticket = login();
        UserInfoViewModel user = (UserInfoViewModel) call("login/getUserModel");

        // The server counts checks per ticket; the baseline is taken before the call so that both
        // checks are counted above it.
        int checks = server.state().ticket(ticket).checks;
        call("login/sendCheckLoginStatusByTicket", user, handler);
        // the check and the push registration that follows it both check the ticket
        waitFor(() -> messages.contains(256) && server.state().ticket(ticket).checks >= checks + 2);
        assertEquals(List.of(4, 256), messages);
        assertTrue((Boolean) call("login/isMemberLogin"));

        // the password was changed elsewhere: the server revoked the ticket, the client logs out
        ServerState.Account account = server.state().account(uid);
        server.state().changePassword(account, "Other4567", null);
        messages.clear();
        call("login/sendCheckLoginStatusByTicket", user, handler);
        // Waiting until the push record also reads "-1" makes sure the logout has updated the push
        // registration before the assertions.
        waitFor(() -> messages.contains(256) && "-1".equals(push()[2]));
        assertEquals(List.of(4100, 256), messages);
        assertTrue((Boolean) call("login/isLoginOut"));
        assertFalse((Boolean) call("login/isLoginTicketValid"));
        assertEquals("", call("login/getLoginTicket"));
        assertEquals("F", call("login/getLoginSessionForKey", "IS_SAVE_USER_PWD"));
        // The server answers 2002 for this revoked ticket, unlike the 3001 of a ticket ended by
        // logout in the next test.
        assertEquals(2002, server.state().checkTicket(ticket));
    }

    @Test
    public void logoutEndsTicketOnServer() {
        String ticket = login();

        call("login/logOut", "settings");
        // Logout tells the server asynchronously; the ticket's state turns loggedOut and checking
        // it then answers 3001.
        waitFor(() -> "loggedOut".equals(server.state().ticket(ticket).state));
        assertEquals(3001, server.state().checkTicket(ticket));
        assertEquals("-1", push()[2]);
        assertTrue((Boolean) call("login/isLoginOut"));
        assertEquals("", call("login/getLoginTicket"));
        assertNull(call("login/getCachedUserModel"));
        // The in-memory model and the stored model cache are both emptied.
        assertEquals("", UserInfoStorage.getInstance(app).getUserModelCache());

        // an account cancel also forgets the saved account and password
        String second = login();
        call("login/updateLoginSession", "USER_ID", "traveller");
        call("login/updateLoginSession", "USER_PWD", "Secret123");
        // logOutAndClear ends the ticket on the server just as logOut does, which the same wait
        // confirms.
        call("login/logOutAndClear");
        waitFor(() -> "loggedOut".equals(server.state().ticket(second).state));
        assertEquals("", call("login/getLoginSessionForKey", "USER_ID"));
        assertEquals("", call("login/getLoginSessionForKey", "USER_PWD"));
    }

    @Test
    public void sessionReadsAndWrites() {
        String ticket = login();
        assertEquals(uid, ((UserInfoViewModel) call("login/getCachedUserModel")).userID);
        assertTrue((Boolean) call("login/isMemberLogin"));
        assertFalse((Boolean) call("login/isNonMemberLogin"));

        call("login/updateLoginSession", "USER_ACCOUNT_NAME", "traveller");
        assertEquals("traveller", call("login/getLoginSessionForKey", "USER_ACCOUNT_NAME"));
        call("login/updateLoginStatus", 2);
        // Setting the login status to 2 is read back by isNonMemberLogin as true.
        assertTrue((Boolean) call("login/isNonMemberLogin"));

        // the model lost from memory comes back from storage as a member login
        LoginSessionCache.getInstance(app).clear();
        // With memory emptied, safeGetUserModel reads the model back from storage; it carries the
        // stored ticket in authentication, and the session is a member login again.
        UserInfoViewModel restored = (UserInfoViewModel) call("login/safeGetUserModel");
        assertEquals(uid, restored.userID);
        assertEquals(ticket, restored.authentication);
        assertTrue((Boolean) call("login/isMemberLogin"));

        // A clone is changed and handed to updateUserModel, so the update goes through the key
        // instead of through the object read back earlier.
        UserInfoViewModel changed = restored.clone();
        changed.nickName = "Changed";
        call("login/updateUserModel", changed);
        call("login/updateLoginTicket", "T-other");
        assertEquals("Changed", ((UserInfoViewModel) call("login/getUserModel")).nickName);
        assertEquals("T-other", call("login/getLoginTicket"));
    }

    @Test
    public void pushRegisteredForLoggedInUser() {
        login();
        String[] push = push();
        // Right after login the push record binds this client id to the uid, with "1" in its third
        // slot.
        assertEquals(ClientID.getClientID(), push[0]);
        assertEquals(uid, push[1]);
        assertEquals("1", push[2]);

        // another module subscribes this client to a message type, then unsubscribes
        for (boolean on : new boolean[]{true, false}) {
            assertEquals("0", subscribe(on).getResponseState());
            assertEquals(on ? uid : null, server.state().pushSubscription(ClientID.getClientID(), "order"));
        }
        // after logout a subscription is refused, and the server holds none
        call("login/logOut", "test");
        BusinessResponseEntity refused = subscribe(true);
        // Once logged out, the key refuses with state "1" and error 10001, and the server records
        // no subscription.
        assertEquals("1", refused.getResponseState());
        assertEquals(10001, refused.getErrorCode());
        assertNull(server.state().pushSubscription(ClientID.getClientID(), "order"));
    }

    private BusinessResponseEntity subscribe(boolean on) {
        CtripBusinessBean bean = new CtripBusinessBean();
        bean.setRealServiceCode("95000101");
        // The body carries the msgType and subscribe flag against which the server's subscription
        // record is checked.
        bean.setJsonBody("{\"msgType\":\"order\",\"subscribe\":" + on + "}");
        return (BusinessResponseEntity) call("login/otherPushSubscribe",
                BusinessRequestEntity.getInstance(bean, CommEncodingType.JsonPB, OtherPushMsgSubscribeResponse.class));
    }

    @Test
    public void execCommandRunsLoginService() {
        BusinessRequestEntity request = BusinessRequestFactory.buildPasswordLoginRequest("traveller", "Secret123", "",
                LoginWidgetTypeEnum.NormalType, OtherUserLoginResponse.class);
        // login/ExecCommand sends the request as built and returns the response directly, without
        // a callback.
        BusinessResponseEntity response = (BusinessResponseEntity) call("login/ExecCommand", request);
        assertEquals("0", response.getResponseState());
        OtherUserLoginResponse answer = (OtherUserLoginResponse) response.getResponseBean();
        String ticket = answer.userModel.authentication;
        assertNotNull(server.state().liveUser(ticket));
        assertEquals(uid, server.state().liveUser(ticket).uid);
        // the caller hands the answer back to make it the session
        call("login/handleLoginSuccessResponse", LoginSender.toUserInfoViewModel(answer.userModel));
        assertTrue((Boolean) call("login/isMemberLogin"));
        assertEquals(ticket, call("login/getLoginTicket"));

        BusinessRequestEntity wrong = BusinessRequestFactory.buildPasswordLoginRequest("traveller", "Wrong999", "",
                LoginWidgetTypeEnum.NormalType, OtherUserLoginResponse.class);
        response = (BusinessResponseEntity) call("login/ExecCommand", wrong);
        assertEquals("1", response.getResponseState());
        assertEquals(10001, response.getErrorCode());
        // A wrong password returns state "1", error 10001 and the server's error text.
        assertEquals("用户名或密码错误", response.getErrorInfo());

        response = (BusinessResponseEntity) call("login/ExecCommand",
                BusinessRequestEntity.getInstance(new LoginValidateRequest(), CommEncodingType.None, LoginValidateResponse.class));
        assertEquals("1", response.getResponseState());
        assertEquals(91002, response.getErrorCode());
    }
}
