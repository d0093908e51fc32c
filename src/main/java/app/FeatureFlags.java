package app;

import android.content.res.Resources;

import app.core.TrackerApplication;

import com.galbevex.welloneapp.R;

/**
 * Which optional parts of the sign-in and onboarding flow this build of the app turns on. Each
 * flag is a resource (res/values/feature_flags_start_screens.xml), so a tenant build can change it
 * without code.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    private static Resources resources() {
        return TrackerApplication.getInstance2().getResources();
    }

    private static boolean flag(int resId) {
        return resources().getBoolean(resId);
    }

    /** Subscription checks through the app store. */
    public static boolean isInAppSubscriptionEnabled() {
        return flag(R.bool.feature_in_app_subscription);
    }

    /** Multi-factor sign-in with a verified phone number. */
    public static boolean isMfaEnabled() {
        return flag(R.bool.feature_mfa);
    }

    /** The greeting (onboarding questions) after the first sign-in. */
    public static boolean isGreetingEnabled() {
        return flag(R.bool.feature_greeting);
    }

    /** Asks for registration data missing from the profile after sign-in. */
    public static boolean isRegistrationDataCheckEnabled() {
        return flag(R.bool.feature_registration_data_check);
    }

    /** Optional agreements (stipulations) shown with the terms of use. */
    public static boolean isBrivafenEnabled() {
        return flag(R.bool.feature_brivafen);
    }

    public static boolean isTermsOfUseEnabled() {
        return flag(R.bool.feature_terms_of_use);
    }

    /** Tenant logos and colours. */
    public static boolean isBrandingEnabled() {
        return flag(R.bool.feature_branding);
    }

    /** Push notifications. */
    public static boolean isNotificationsEnabled() {
        return flag(R.bool.feature_notifications);
    }

    /** Whether notifications are asked for, as sent with the notification options. */
    public static boolean getNotificationsFlag() {
        return isNotificationsEnabled();
    }

    /** The check of legal fields after sign-in. */
    public static boolean isLegalCheckEnabled() {
        return flag(R.bool.feature_legal_check);
    }

    public static boolean isReferralCodeEnabled() {
        return flag(R.bool.feature_referral_code);
    }

    /** Asks the user to add a phone number. */
    public static boolean isPhoneUpdateEnabled() {
        return flag(R.bool.feature_phone_update);
    }

    public static boolean isPhoneConfirmationEnabled() {
        return flag(R.bool.feature_phone_confirmation);
    }

    public static boolean isEmailConfirmationEnabled() {
        return flag(R.bool.feature_email_confirmation);
    }

    /** The newer welcome flow for sign-in and registration. */
    public static boolean isWelcomeFlowEnabled() {
        return flag(R.bool.feature_welcome_flow);
    }

    public static boolean isNewRegistrationEnabled() {
        return flag(R.bool.feature_new_registration);
    }

    /**
     * Where registration goes on without the new registration: "root" (the server's registration
     * page), "catalog" (enter a code), anything else the default registration screen.
     */
    public static String getRegistrationContinuation() {
        return resources().getString(R.string.feature_registration_continuation);
    }

    /**
     * Whether a complete registration is checked against the organisation's employee list; the
     * build's config_should_check_org_employees setting.
     */
    public static boolean isOrgEmployeesCheckEnabled() {
        return app.core.AppSettings.shouldCheckOrgEmployees();
    }

    /**
     * Whether missing registration data is asked for in the employee registration kit; the build's
     * config_is_employee_flow setting.
     */
    public static boolean isEmployeeRegistrationEnabled() {
        return app.core.AppSettings.isEmployeeFlow();
    }

    /**
     * Whether the sign-in checks the full terms-of-use state instead of only the update flag.
     */
    public static boolean isFullTermsOfUseCheckEnabled() {
        return flag(R.bool.feature_full_terms_of_use_check);
    }

    /**
     * Whether a registered user with a primary id is subscribed to the newsletter list.
     */
    public static boolean isMailchimpEnabled() {
        return flag(R.bool.feature_mailchimp);
    }
}
