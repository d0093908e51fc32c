package com.galbevex.welloneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J01: the launcher activity starts in the app (App and its graph), and a first start without an
 * account ends on the welcome screen (the relaunch intent of the graph).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartWithoutAccountOpensTheWelcomeScreen() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WolWelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
