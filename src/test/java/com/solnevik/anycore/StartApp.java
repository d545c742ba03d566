/*
 * Runs the app from its launch screen to its login screen for a person to look at, not to check.
 * start follows the splash screen to AnyWebActivity, granting the permission if the splash asked
 * for one, then plays sdkInit and login on AnyWebActivity's static accountJsInterface. Each screen
 * reached, including a login activity or dialog when one appears, goes through show. show prints
 * the screen's visible texts and draws it to a numbered PNG, with NATIVE graphics mode giving real
 * pixels.
 */
package com.solnevik.anycore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnevik.anycore.ui.AnyWebActivity;
import com.solnevik.anycore.utils.ResourceUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -q test -Dtest=StartApp): runs the stand-in server, starts the app from its
 * launcher under Robolectric, plays the page's opening calls on the ByTeam bridge, and prints and
 * saves (target/screens/) each screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts saved screens so file names keep the order they were shown in, e.g.
     * 1-SplashScreenActivity.png, then 2-AnyWebActivity.png.
     */
    private int shown;

    @BeforeClass
    public static void startServer() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StartTest.stopServer();
    }

    @Test
    public void start() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(splash, splash.getWindow().getDecorView());
        Intent main = shadowOf(splash).getNextStartedActivity();
        // No started activity means the splash asked for a permission instead of moving on.
        if (main == null) {
            // the phone-state request: the user grants it
            shadowOf(splash.getApplication()).grantPermissions(shadowOf(splash).getLastRequestedPermission().requestedPermissions);
            // After the grant the result callback is called directly with empty arrays, and the
            // splash is expected to start the next screen from it.
            splash.onRequestPermissionsResult(1024, new String[0], new int[0]);
            main = shadowOf(splash).getNextStartedActivity();
        }
        AnyWebActivity web = Robolectric.buildActivity(AnyWebActivity.class, main).setup().get();
        show(web, web.getWindow().getDecorView());
        WebView page = web.findViewById(ResourceUtils.getId(web, "webview"));
        System.out.println("page loads " + shadowOf(page).getLastLoadedUrl());

        AnyWebActivity.accountJsInterface.sdkInit("{\"callback\":\"onInit\"}");
        // A javascript: URL means the init reply was pushed into the page.
        StartTest.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:"));
        System.out.println("page receives " + shadowOf(page).getLastLoadedUrl());

        AnyWebActivity.accountJsInterface.login("{\"callback\":\"onLogin\"}");
        // Idling runs the work login posted, so any screen it starts is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        System.out.println("login opens " + (next == null ? "no screen" : next.getComponent().getClassName()));
        if (next != null) {
            // The login screen's class is not known beforehand, so it is loaded by name from the
            // intent and built like any activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity login = Robolectric.buildActivity(screen, next).setup().get();
            show(login, login.getWindow().getDecorView());
        }
        // Only a dialog still showing is saved.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show(dialog, dialog.getWindow().getDecorView());
        }
    }

    private void show(Object screen, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("screen " + screen.getClass().getName() + ":" + texts);
        // createBitmap throws for a zero size, which a view never laid out has, so each side is at
        // least 1 pixel.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, (++shown) + "-" + screen.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are gathered depth-first in child order, each non-empty one as " [text]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
