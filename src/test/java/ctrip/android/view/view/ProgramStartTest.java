package ctrip.android.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import stubs.server.LoginServer;

/**
 * The program's start (J1): the launcher opens the password login page; Back hands the cancelled
 * result to the launcher. Run alone (README's start command) it prints the texts of the page and
 * writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    private LoginServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void launcherOpensPasswordLoginAndBackCancels() throws Exception {
        ActivityController<CtripBootActivity> boot = Robolectric.buildActivity(CtripBootActivity.class).setup();
        Intent next = shadowOf(boot.get()).getNextStartedActivity();
        assertNotNull("the launcher starts the login", next);
        assertEquals(CtripLoginActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<CtripLoginActivity> login = Robolectric.buildActivity(CtripLoginActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View root = login.get().getWindow().getDecorView();
        assertTrue(root.findViewById(ctrip.android.login.R.id.infoBarLoginAccount).isShown());
        assertTrue(root.findViewById(ctrip.android.login.R.id.cetLoginPassword).isShown());
        assertTrue(root.findViewById(ctrip.android.login.R.id.bLoginBtn).isShown());

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== login page texts: " + texts);
        screenshot(root, new File("target/start-screen.png"));

        login.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login.get()).getResultCode());
        assertFalse(shadowOf(login.get()).getResultIntent().getBooleanExtra("member result ", true));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
