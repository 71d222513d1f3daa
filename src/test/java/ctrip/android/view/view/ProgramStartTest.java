/*
 * Opens the login page and checks that the account field, password field and login button are on
 * screen. It then prints every visible text and writes a PNG of the window, and finally presses
 * Back and checks that the page finishes cancelled. collectTexts walks the view tree depth-first,
 * skipping hidden subtrees, and screenshot draws the decor view into a bitmap.
 */
package ctrip.android.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;

/**
 * The program's start: the launcher opens the password login page; Back hands the cancelled
 * result to the launcher. Run alone (README's start command) it prints the texts of the page and
 * writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest extends LoginTestBase {

    @Test
    public void launcherOpensPasswordLoginAndBackCancels() throws Exception {
        CtripLoginActivity login = openLoginPage();
        // The decor view is the window's top view, so both the text dump and the screenshot cover
        // the whole window.
        View root = login.getWindow().getDecorView();
        assertTrue(root.findViewById(ctrip.android.login.R.id.infoBarLoginAccount).isShown());
        assertTrue(root.findViewById(ctrip.android.login.R.id.cetLoginPassword).isShown());
        assertTrue(root.findViewById(ctrip.android.login.R.id.bLoginBtn).isShown());

        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== login page texts: " + texts);
        // The path is relative, so the file lands under the working directory of the run.
        screenshot(root, new File("target/start-screen.png"));

        login.onBackPressed();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
        // The extra key is read as written, trailing space included; the default of true makes a
        // missing extra fail as well.
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra("member result ", true));
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so returning here drops the
        // whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so a field showing only a hint adds nothing; EditText and
        // Button are TextViews and are caught here too.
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
        // Bitmap.createBitmap throws for a width or height of 0, so an unlaid-out root still gets
        // a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing; the result of mkdirs is ignored, and a failure
        // surfaces as an exception from FileOutputStream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }
}
