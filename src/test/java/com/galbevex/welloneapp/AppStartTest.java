package com.galbevex.welloneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import backend.LocalBackend;

import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J01: the launcher activity starts in the app (App and its graph) against the local backend, and a
 * first start without an account asks for the user agreement, and once it is accepted ends on the
 * welcome screen (the relaunch intent of the graph).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startBackend() {
        LocalBackend.start(8080);
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void firstStartWithoutAccountOpensTheWelcomeScreen() throws InterruptedException {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(agreement);
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The version check answers from a worker thread; the splash then waits a second.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(WolWelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
