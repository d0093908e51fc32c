package jobs.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.content.Intent;

import android.widget.CompoundButton;
import android.widget.EditText;

import backend.LocalBackend;

import com.galbevex.welloneapp.R;
import com.ralnoto.tracker.legacy.activities.LoginActivity;

import com.ralnoto.tracker.legacy.activities.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J03: signing in with e-mail and password against the backend stores the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void startBackend() throws InterruptedException {
        TestBackend.start();
    }

    @After
    public void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void loginScreenSignsInWithEmailAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        assertNull(AuthSignIn.accountNow());

        ((EditText) login.findViewById(R.id.login_email)).setText(LocalBackend.SEED_EMAIL);
        ((EditText) login.findViewById(R.id.login_password)).setText(LocalBackend.SEED_PASSWORD);
        ((CompoundButton) login.findViewById(R.id.login_terms_of_use_switch)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();

        Account account = AuthSignIn.waitForAccount(LocalBackend.SEED_EMAIL);
        assertNotNull(account);
        assertEquals(LocalBackend.SEED_EMAIL, account.name);
    }

    @Test
    public void signInStoresTheAccountUnderTheUsersEmail() {
        StartActivity screen = Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
        assertNull(AuthSignIn.accountNow());

        Account account = AuthSignIn.signIn(screen, LocalBackend.SEED_EMAIL, LocalBackend.SEED_PASSWORD);

        assertNotNull(account);
        assertEquals(LocalBackend.SEED_EMAIL, account.name);
    }
}
