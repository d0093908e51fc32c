package com.galbevex.welloneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.LocalBackend;

import com.fenveria.me.ui.MeSectionsActivity;
import com.google.gson.JsonParser;

import com.ralnoto.tracker.legacy.activities.StartActivity;
import com.ralnoto.tracker.legacy.features.phoneverification.PhoneVerificationActivity;
import com.ralnoto.tracker.shared.features.welcome.ui.WolWelcomeActivity;

import java.time.Duration;

import jobs.ShownTexts;
import jobs.SignedIn;
import jobs.auth.AuthSignIn;
import jobs.auth.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The launcher activity starts in the app (App and its graph) against the local backend, and a
 * first start without an account asks for the user agreement, and once it is accepted ends on the
 * welcome screen (the relaunch intent of the graph); a later start with the stored account and user
 * id of a user whose profile is complete ends on the home screen; a later start of a user whose phone
 * is not verified opens the verification screen: a wrong code is refused, the code texted to the
 * phone verifies it, and the app goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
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

    @Test
    public void secondStartWithStoredAccountOpensTheHomeScreen() {
        SignedIn.signIn();
        completeProfile();
        // The app ran before: the first start is behind it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS_KEY", 0).edit()
                .putBoolean("FIRST_START", false).commit();

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }

        Intent home = AuthSignIn.waitForScreen(MeSectionsActivity.class, 20);
        start.pause().stop().destroy();
        assertNotNull("a start with the stored account should end on the home screen", home);
    }

    /** What the registration form left on the backend, and a subscription. */
    private static void completeProfile() {
        String me = SignedIn.mePath();
        SignedIn.call("PATCH", "/2/profile/me", JsonParser.parseString(
                "{\"custom\":{\"city\":\"Limerick\",\"country\":\"IE\",\"county\":\"Limerick\"}}").getAsJsonObject());
        SignedIn.call("POST", me + "/bodies", JsonParser.parseString(
                "{\"dateOfBirth\":\"1991-07-20\",\"sex\":\"female\",\"height\":1.66,\"time\":\"2026-02-01T09:00:00Z\"}").getAsJsonObject());
        SignedIn.call("POST", me + "/weights", JsonParser.parseString(
                "{\"mass\":58.4,\"time\":\"2026-02-01T09:00:00Z\"}").getAsJsonObject());
        SignedIn.call("POST", me + "/subscriptions", JsonParser.parseString(
                "{\"valid\":true,\"validFrom\":\"2026-01-01T00:00:00Z\",\"invalidFrom\":\"2031-01-01T00:00:00Z\"}").getAsJsonObject());
    }

    @Test
    public void startOfAUserWhosePhoneIsNotVerifiedOpensTheVerificationScreen() {
        SignedIn.signIn();
        completeProfile();
        SignedIn.call("PATCH", "/2/profile/me", JsonParser.parseString(
                "{\"phoneNumberConfirmed\":false}").getAsJsonObject());
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS_KEY", 0).edit()
                .putBoolean("FIRST_START", false).commit();

        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        if (agreement != null && agreement.isShowing()) {
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent verification = AuthSignIn.waitForScreen(PhoneVerificationActivity.class, 20);
        start.pause().stop().destroy();
        assertNotNull("a start of a user whose phone is not verified should open the verification screen", verification);
        assertFalse(verification.getBooleanExtra("IS_REGISTRATION", true));

        ActivityController<PhoneVerificationActivity> screen =
                Robolectric.buildActivity(PhoneVerificationActivity.class, verification).setup();
        PhoneVerificationActivity phone = screen.get();
        assertEquals("1701234567", ((EditText) phone.findViewById(R.id.phone_verification_phone_et)).getText().toString());
        phone.findViewById(R.id.phone_verification_send_btn).performClick();
        assertTrue("a code should be texted to the phone", SignedIn.waitFor(() -> LocalBackend.codeSentTo("1701234567") != null, 10));
        // A wrong code is refused with the app's message; the code the phone received verifies it.
        ((EditText) phone.findViewById(R.id.phone_verification_code_et)).setText("000000");
        phone.findViewById(R.id.phone_verification_verify_btn).performClick();
        assertTrue("the wrong code is refused", SignedIn.waitFor(() -> ShownTexts.findText(
                phone, phone.getString(R.string.otpVerificationFailedError)) != null, 10, Duration.ofMillis(100)));
        ((EditText) phone.findViewById(R.id.phone_verification_code_et)).setText(LocalBackend.codeSentTo("1701234567"));
        phone.findViewById(R.id.phone_verification_verify_btn).performClick();
        Intent home = AuthSignIn.waitForScreen(MeSectionsActivity.class, 20);
        screen.pause().stop().destroy();
        assertTrue(SignedIn.call("GET", "/2/profile/me", null).get("phoneNumberConfirmed").getAsBoolean());
        assertNotNull("the verification screen should go on to the home screen", home);
    }
}
