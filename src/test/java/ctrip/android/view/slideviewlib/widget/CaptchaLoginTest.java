package ctrip.android.view.slideviewlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.android.view.view.CtripBootActivity;
import stubs.server.LoginServer;

/** J13 slide captcha and J14 image captcha, as the server demands them on the password login page and through Bus login/slideCheck. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptchaLoginTest {

    private LoginServer server;
    private CtripLoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        server.createAccount("captchauser", "13700001111", "Pass1234x", true);
        Intent next = shadowOf(Robolectric.buildActivity(CtripBootActivity.class).setup().get()).getNextStartedActivity();
        login = Robolectric.buildActivity(CtripLoginActivity.class, next).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        Bus.callData(null, "login/logOut");
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void sliderGuardsPasswordLogin() {
        server.state().captchaPolicy = "Slider";
        CTSlideView slider = (CTSlideView) submitLogin().getView().findViewById(R.id.slide_view);
        // a jump to the end is no human slide: refused, the slider takes a new drag once the answer is in
        drag(slider, 1);
        waitFor(() -> slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, slider.getHeight() / 2)));
        drag(slider, 10);
        assertLoggedIn();
    }

    @Test
    public void imageCheckAfterSliderGuardsPasswordLogin() {
        server.state().captchaPolicy = "Select";
        drag((CTSlideView) submitLogin().getView().findViewById(R.id.slide_view), 10);
        DialogFragment dialog = dialog("SlideImageDialog");
        CTVerifyImageView picture = (CTVerifyImageView) dialog.getView().findViewById(R.id.image_verify);
        int[] first = server.state().captchaTargets(SlideUtil.getRequestModel().rid);
        // the marks tapped in the wrong order: refused, with a new picture
        tap(picture, new int[]{first[4], first[5], first[2], first[3], first[0], first[1]});
        dialog.getView().findViewById(R.id.verify_and_submit).performClick();
        waitFor(() -> "选字错误，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        int[] second = server.state().captchaTargets(SlideUtil.getRequestModel().rid);
        assertTrue(!Arrays.equals(first, second) && picture.getRectList().isEmpty());
        tap(picture, second);
        dialog.getView().findViewById(R.id.verify_and_submit).performClick();
        assertLoggedIn();
    }

    @Test
    public void busSlideCheckAnswersCancelThenSuccess() {
        server.state().captchaPolicy = "Slider";
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        Object[][] answer = new Object[1][];
        BusObject.AsyncCallResultListener listener = (code, data) -> answer[0] = new Object[]{code, data};
        Bus.asyncCallData(host, "login/slideCheck", listener, true);
        dialog(host, "SlideDialog").getView().findViewById(R.id.slide_view_close).performClick();
        assertEquals("cancel", answer[0][0]);

        answer[0] = null;
        Bus.asyncCallData(host, "login/slideCheck", listener, true);
        drag((CTSlideView) dialog(host, "SlideDialog").getView().findViewById(R.id.slide_view), 10);
        waitFor(() -> answer[0] != null);
        assertEquals("success", answer[0][0]);
        Object[] data = (Object[]) answer[0][1];
        assertTrue(((String) data[0]).length() > 0);
        assertEquals(SlideUtil.getRequestModel().rid, data[1]);
    }

    /** Enters the account and password, taps login and returns the slider dialog the server's answer opens. */
    private DialogFragment submitLogin() {
        ((CtripEditableInfoBar) login.findViewById(R.id.infoBarLoginAccount)).setEditorText("captchauser");
        ((CtripEditText) login.findViewById(R.id.cetLoginPassword)).setEditorText("Pass1234x");
        login.findViewById(R.id.bLoginBtn).performClick();
        return dialog("SlideDialog");
    }

    private DialogFragment dialog(String tag) {
        return dialog(login, tag);
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        waitFor(() -> {
            DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            return d != null && d.getView() != null && d.getView().getWidth() > 0;
        });
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void assertLoggedIn() {
        waitFor(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(0, server.state().checkTicket((String) Bus.callData(null, "login/getLoginTicket")));
    }

    /** Drags the thumb from the start to the end of the track in the given number of moves. */
    private static void drag(CTSlideView slider, int moves) {
        int h = slider.getHeight(), end = slider.getWidth() - h / 2;
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, h / 2));
        for (int i = 1; i <= moves; i++) {
            slider.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, h / 2 + (end - h / 2) * i / moves));
        }
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, end));
        idle();
    }

    /** Taps the picture at the given picture-pixel points, in order. */
    private static void tap(CTVerifyImageView picture, int[] points) {
        for (int i = 0; i < points.length; i += 2) {
            float x = points[i] * picture.getScaleW(), y = points[i + 1] * picture.getScaleH();
            picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        assertEquals(points.length / 2, picture.getRectList().size());
    }

    private static MotionEvent touch(int action, int x) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 20, 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
