/*
 * Runs the captcha flows against the local test server, whose captchaPolicy picks the check:
 * "Slider" asks only for the slide, and "Select" follows a passed slide with the tap-the-marks
 * picture. Two tests start from a password login on the page opened before each test and end
 * logged in. Two start the check through Bus "login/slideCheck" on a bare host activity and read
 * the code its listener gets; one of them sends the host to the background between steps. drag,
 * tap and touch send synthetic touches, and shownDialog waits for a dialog to be laid out so the
 * view sizes they read are real.
 */
package ctrip.android.view.slideviewlib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.slideviewlib.util.SlideUtil;

/** Slide captcha and image captcha, as the server demands them on the password login page and through Bus login/slideCheck. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptchaLoginTest extends LoginTestBase {

    private CtripLoginActivity login;
    private String uid;

    @Before
    public void openLogin() {
        // The account the login page signs in with; assertLoggedIn checks that the session belongs
        // to this uid.
        uid = server.createAccount("captchauser", "13700001111", "Pass1234x", true);
        login = openLoginPage();
    }

    @Test
    public void sliderGuardsPasswordLogin() {
        server.state().captchaPolicy = "Slider";
        CTSlideView slider = (CTSlideView) submitLogin().getView().findViewById(R.id.slide_view);
        // a jump to the end is no human slide: refused, the slider takes a new drag once the answer is in
        drag(slider, 1);
        // waitFor repeats the press until dispatchTouchEvent returns true, that is until the
        // slider takes a touch again.
        waitFor(() -> slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, slider.getHeight() / 2)));
        drag(slider, 10);
        assertLoggedIn();
    }

    @Test
    public void imageCheckAfterSliderGuardsPasswordLogin() {
        server.state().captchaPolicy = "Select";
        drag((CTSlideView) submitLogin().getView().findViewById(R.id.slide_view), 10);
        DialogFragment dialog = shownDialog(login, "SlideImageDialog");
        CTVerifyImageView picture = (CTVerifyImageView) dialog.getView().findViewById(R.id.image_verify);
        // Targets come as x,y pairs in picture pixels, three marks in six ints; the reordered
        // array taps them in reverse order.
        int[] first = server.state().captchaTargets(SlideUtil.getRequestModel().rid);
        // the marks tapped in the wrong order: refused, with a new picture
        tap(picture, new int[]{first[4], first[5], first[2], first[3], first[0], first[1]});
        dialog.getView().findViewById(R.id.verify_and_submit).performClick();
        waitFor(() -> "选字错误，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        int[] second = server.state().captchaTargets(SlideUtil.getRequestModel().rid);
        // A refused answer must bring a new set of targets and clear the marks already placed.
        assertTrue(!Arrays.equals(first, second) && picture.getRectList().isEmpty());
        tap(picture, second);
        dialog.getView().findViewById(R.id.verify_and_submit).performClick();
        assertLoggedIn();
    }

    @Test
    public void busSlideCheckAnswersCancelThenSuccess() {
        server.state().captchaPolicy = "Slider";
        CtripBaseActivity host = open(CtripBaseActivity.class, null).get();
        Object[][] answer = new Object[1][];
        BusObject.AsyncCallResultListener listener = (code, data) -> answer[0] = new Object[]{code, data};
        Bus.asyncCallData(host, "login/slideCheck", listener, true);
        shownDialog(host, "SlideDialog").getView().findViewById(R.id.slide_view_close).performClick();
        // Closing the dialog must answer the listener with "cancel" at once, since the check
        // follows the click with no wait.
        assertEquals("cancel", answer[0][0]);

        answer[0] = null;
        Bus.asyncCallData(host, "login/slideCheck", listener, true);
        drag((CTSlideView) shownDialog(host, "SlideDialog").getView().findViewById(R.id.slide_view), 10);
        waitFor(() -> answer[0] != null);
        assertEquals("success", answer[0][0]);
        // On success the data is an array: a non-empty token string, then the rid of the current
        // captcha request.
        Object[] data = (Object[]) answer[0][1];
        assertTrue(((String) data[0]).length() > 0);
        assertEquals(SlideUtil.getRequestModel().rid, data[1]);
    }

    /** Slide and image answers that come while the host is in the background still close their dialogs. */
    @Test
    public void captchaAnsweredInBackgroundSucceeds() {
        server.state().captchaPolicy = "Slider";
        ActivityController<CtripBaseActivity> host = open(CtripBaseActivity.class, null);
        String[] answer = new String[1];
        Bus.asyncCallData(host.get(), "login/slideCheck", (code, data) -> answer[0] = code, true);
        drag((CTSlideView) shownDialog(host.get(), "SlideDialog").getView().findViewById(R.id.slide_view), 10);
        // Pausing, stopping and saving state puts the host in the background before the server's
        // answer is handled.
        host.pause().stop().saveInstanceState(new Bundle());
        waitFor(() -> answer[0] != null);
        assertEquals("success", answer[0]);

        // the slide passes on to the image check, and the image answer comes in the background too
        server.state().captchaPolicy = "Select";
        host.restart().resume();
        answer[0] = null;
        Bus.asyncCallData(host.get(), "login/slideCheck", (code, data) -> answer[0] = code, true);
        drag((CTSlideView) shownDialog(host.get(), "SlideDialog").getView().findViewById(R.id.slide_view), 10);
        host.pause().stop().saveInstanceState(new Bundle());
        // The image dialog is added while the host is stopped; only after resuming is it laid out,
        // which shownDialog waits for.
        waitFor(() -> host.get().getFragmentManager().findFragmentByTag("SlideImageDialog") != null);
        host.restart().resume();
        DialogFragment dialog = shownDialog(host.get(), "SlideImageDialog");
        tap((CTVerifyImageView) dialog.getView().findViewById(R.id.image_verify), server.state().captchaTargets(SlideUtil.getRequestModel().rid));
        dialog.getView().findViewById(R.id.verify_and_submit).performClick();
        host.pause().stop().saveInstanceState(new Bundle());
        waitFor(() -> answer[0] != null);
        assertEquals("success", answer[0]);
    }

    /** Enters the account and password, taps login and returns the slider dialog the server's answer opens. */
    private DialogFragment submitLogin() {
        type(login.findViewById(R.id.infoBarLoginAccount), "captchauser");
        type(login.findViewById(R.id.cetLoginPassword), "Pass1234x");
        click(login.findViewById(R.id.bLoginBtn));
        return shownDialog(login, "SlideDialog");
    }

    /** The captcha dialog (a platform DialogFragment) shown under the tag, once laid out. */
    private static DialogFragment shownDialog(Activity activity, String tag) {
        waitFor(() -> {
            DialogFragment d = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // A width above zero means the dialog is laid out, so drag and tap can rely on the
            // sizes of its views.
            return d != null && d.getView() != null && d.getView().getWidth() > 0;
        });
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private void assertLoggedIn() {
        // The login page closes itself on success; its result code and the session's uid are then
        // checked.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertLoggedInAs(uid);
    }

    /** Drags the thumb from the start to the end of the track in the given number of moves. */
    private static void drag(CTSlideView slider, int moves) {
        // The thumb's centre starts at h/2 and ends h/2 before the right edge, and each move adds
        // an equal share. With height 40 and width 400, end is 380 and ten moves step by 36: 56,
        // 92, … 380. One move jumps straight to 380.
        int h = slider.getHeight(), end = slider.getWidth() - h / 2;
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, h / 2));
        for (int i = 1; i <= moves; i++) {
            slider.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, h / 2 + (end - h / 2) * i / moves));
        }
        slider.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, end));
        // idle runs the main looper's queued work, so the slider's answer is handled before the
        // caller goes on.
        idle();
    }

    /** Taps the picture at the given picture-pixel points, in order. */
    private static void tap(CTVerifyImageView picture, int[] points) {
        for (int i = 0; i < points.length; i += 2) {
            // Picture-pixel points are scaled into view coordinates with the picture's scale
            // factors.
            float x = points[i] * picture.getScaleW(), y = points[i + 1] * picture.getScaleH();
            picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        }
        // Each tap should add one mark: six ints give three marks.
        assertEquals(points.length / 2, picture.getRectList().size());
    }

    private static MotionEvent touch(int action, int x) {
        // Only x matters for the slider; y is fixed at 20 and the down time is 0.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 20, 0);
    }
}
