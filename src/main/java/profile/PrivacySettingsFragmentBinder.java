/*
 * Static setters assign the fragment's three package-private dependency fields from outside the
 * class, which works only because both classes are in the same package.
 */
package profile;

import app.support.PasswordRulesPresenter;
import app.support.PasswordRulesRepository;
import com.ralnoto.tracker.legacy.auth.AuthSessionManager;

/**
 * Abstract with only static members, so it is used without instances; each setter overwrites its
 * field, null included.
 */
public abstract class PrivacySettingsFragmentBinder
{
	public static void setPasswordRulesRepository(PrivacySettingsFragment fragment,
			PasswordRulesRepository passwordRulesRepository)
	{
		fragment.passwordRulesRepository = passwordRulesRepository;
	}

	public static void setPasswordRulesPresenter(PrivacySettingsFragment fragment,
			PasswordRulesPresenter passwordRulesPresenter)
	{
		fragment.passwordRulesPresenter = passwordRulesPresenter;
	}

	public static void setAuthRepository(PrivacySettingsFragment fragment,
			AuthSessionManager authSessionManager) {
		fragment.authRepository = authSessionManager;
	}
}
