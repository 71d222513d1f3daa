/*
 * Covers third-party binding for a member who is already logged in: the bind list, the WeChat bind
 * reached through Bus routes, the QQ bind, unbinding, and the server's refusals. Before each test,
 * logInFromHost logs a member in and opens a plain host activity from which the Bus calls are
 * made. A WeChat bind always runs through BindExecuteActivity and then WXEntryActivity, in that
 * order, which approveInWeChat follows. Results are read both from the screens and from the
 * bindings held in ServerState.
 */
package ctrip.android.login.view.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.signin.sdk.ProviderSignIn;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.bus.Bus;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import stubs.server.ServerState;

/** The bind list (login/bindList), binding WeChat (login/bindWechat, BindExecuteActivity) or QQ, and unbinding. */
public class UserThirdUnbindActivityTest extends LoginTestBase {

    /**
     * uid of the member logged in before each test; every binding check is made against it.
     */
    private String uid;
    /**
     * Context for the Bus calls; the screens those routes start are then picked up with openNext.
     */
    private CtripBaseActivity host;

    @Before
    public void logInFromHost() {
        uid = logInMember();
        host = open(CtripBaseActivity.class, null).get();
    }

    /** WeChat approves with an auth code of the identity; the bind chain runs on from BindExecuteActivity. */
    private BindExecuteActivity approveInWeChat(String openId) {
        // Binding uses the identity type wechat_union, not the wechat type used for login, and the
        // server's bindings are looked up under that same name.
        WXAPIFactory.setApprovedAuthCode(server.createThirdIdentity("wechat_union", openId, "wx"));
        BindExecuteActivity bind = openNext(BindExecuteActivity.class);
        // Opening the relay delivers the approved code back to the bind chain; the returned
        // BindExecuteActivity is the one whose dialogs and finishing the tests then watch.
        openNext(WXEntryActivity.class);
        return bind;
    }

    @Test
    public void bindFromListThenUnbind() {
        Bus.callData(host, "login/bindList");
        UserThirdUnbindActivity list = openNext(UserThirdUnbindActivity.class);
        TextView wechat = list.findViewById(R.id.btWeChatBind);
        // The button shows only once the list has loaded, hence the wait before its text is read.
        waitFor(wechat::isShown);
        assertEquals("立即绑定", wechat.getText().toString());

        click(wechat);
        approveInWeChat("wx-open-1");
        // The text moves from "立即绑定" to "已绑定" only after the server records the binding, so the
        // wait comes before the server check.
        waitFor(() -> "已绑定".equals(wechat.getText().toString()));
        assertEquals("wx-open-1", server.state().bindingOf(uid, "wechat_union").openId);

        click(wechat);
        // Unbinding takes two steps: picking "解除绑定" in the option dialog, then confirming in the
        // dialog tagged Qunar_UnBind.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解除绑定"));
        click(findText(dialog(list, "Qunar_UnBind"), "确认解绑"));
        waitFor(() -> "立即绑定".equals(wechat.getText().toString()));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().bindingOf(uid, "wechat_union"));

        TextView qq = list.findViewById(R.id.btQQBind);
        // QQ answers through ProviderSignIn, so only BindExecuteActivity is opened and there is no
        // WXEntryActivity step.
        ProviderSignIn.setApprovedAuthCode("qq", server.createThirdIdentity("qq", "qq-open-1", "qq"));
        click(qq);
        openNext(BindExecuteActivity.class);
        waitFor(() -> "已绑定".equals(qq.getText().toString()));
        assertEquals("qq-open-1", server.state().bindingOf(uid, "qq").openId);
    }

    /** Without WeChat on the phone the bind ends at once as failed. */
    @Test
    public void bindWithoutWeChatFails() {
        final int[] code = {-1};
        // The callback stores the result code; -1 shows that it never ran.
        CtripLoginManager.BindWechatCallBack callBack = (c, m) -> code[0] = c;
        Bus.callData(host, "login/bindWechat", callBack);
        BindExecuteActivity bind = openNext(BindExecuteActivity.class);
        // No wait is used, because the test expects the toast, code 1 and the finish to have
        // happened as soon as BindExecuteActivity opened.
        assertEquals("您未安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(1, code[0]);
        assertTrue(bind.isFinishing());
    }

    /**
     * A WeChat bound to another account with orders can't be taken over; without them, the user's
     * "继续" takes it over. The last way to log in can't be unbound: the page offers to bind a phone.
     */
    @Test
    public void boundElsewhereAndLastLoginMethod() {
        String other = server.createAccount("other", "13800002222", "Secret123", true);
        server.state().bindThirdIdentity("wechat_union", "wx-other", other);
        // Two orders on the other account make the server refuse the takeover in the check_s_bind
        // dialog; the callback gets 1 and the binding stays with other.
        server.state().account(other).orderCount = 2;
        final int[] code = {-1};
        CtripLoginManager.BindWechatCallBack callBack = (c, m) -> code[0] = c;
        Bus.callData(host, "login/bindWechat", callBack);
        BindExecuteActivity refused = approveInWeChat("wx-other");
        waitFor(() -> dialog(refused, "check_s_bind") != null);
        click(findText(dialog(refused, "check_s_bind"), "知道了"));
        assertEquals(1, code[0]);
        assertTrue(refused.isFinishing());
        assertEquals(other, server.state().bindingOf(other, "wechat_union").uid);

        // With zero orders the same identity can be taken over once the user confirms in
        // check_e_bind. Code 0 reports success, and the binding moves from other to uid.
        server.state().account(other).orderCount = 0;
        Bus.callData(host, "login/bindWechat", callBack);
        BindExecuteActivity seize = approveInWeChat("wx-other");
        waitFor(() -> dialog(seize, "check_e_bind") != null);
        click(findText(dialog(seize, "check_e_bind"), "继续"));
        waitFor(() -> code[0] == 0);
        assertEquals("wx-other", server.state().bindingOf(uid, "wechat_union").openId);
        assertNull(server.state().bindingOf(other, "wechat_union"));

        ServerState.Account me = server.state().account(uid);
        // Clearing the mobile number and password leaves WeChat as the member's only way to log
        // in. The unbind by uid is therefore refused with status 500, and the binding remains.
        me.mobile = "";
        me.password = "";
        final CtripLoginManager.QunaerResponse[] unbind = new CtripLoginManager.QunaerResponse[1];
        CtripLoginManager.QunaerUnBindCallback unbindCallBack = r -> unbind[0] = r;
        Bus.callData(host, "login/qunarUnBindWithUId", "微信", unbindCallBack);
        waitFor(() -> unbind[0] != null);
        assertEquals(500, unbind[0].statusCode);
        assertNotNull(server.state().bindingOf(uid, "wechat_union"));
    }
}
