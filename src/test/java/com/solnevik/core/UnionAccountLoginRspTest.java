package com.solnevik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.solnevik.anycore.StartTest;
import com.solnevik.core.usercenter.widget.FloatView;
import com.solnevik.ui.activity.BindTelInstructionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnionAccountLoginRspTest {

    @BeforeClass
    public static void start() throws Exception {
        StartTest.startServer();
    }

    @AfterClass
    public static void stop() {
        StartTest.stopServer();
    }

    @Test
    public void loginShowsTheFloatWindowAndTheBindPrompt() throws Exception {
        StartTest.server.set("rm", 1);
        UnionAccountSession.login("bindme01");
        StartTest.waitFor(() -> shadowOf(UnionAccountSession.game).peekNextStartedActivity() != null);
        Intent next = shadowOf(UnionAccountSession.game).getNextStartedActivity();
        assertEquals(BindTelInstructionActivity.class.getName(), next.getComponent().getClassName());
        FloatView fv = null;
        for (View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            System.out.println("WINDOW " + v);
            if (v instanceof FloatView) fv = (FloatView) v;
        }
        assertTrue(fv != null);
        assertEquals(View.VISIBLE, fv.getVisibility());
    }
}
