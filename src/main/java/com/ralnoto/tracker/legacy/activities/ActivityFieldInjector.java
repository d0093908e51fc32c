/*
 * Static setters that write collaborators straight into the package-visible fields of a
 * BaseAccountAuthActivity, one field per method, so whatever wires up the activity can fill them
 * from outside. Each setter only assigns: nothing is checked, and a null argument is stored as
 * given. Several method names differ from the field they write. setIntent fills relaunchIntent,
 * setExtraIntent fills launchIntent, setLifecycleHelper fills lifecycleHelper, and setScreenRouter
 * fills termsOfUseHost.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;

import app.core.IntentResolver;

import app.support.PostAgreementsUseCase;
import app.support.BrivafenUseCase;

import onboarding.SetupStep;

import support.EarningModelsUseCase;

import ui.termsofuse.TermsOfUseDialogHost;

/**
 * ActivityFieldInjector is responsible to setting fields to activity classes.
 */

public abstract class ActivityFieldInjector {

    public static void setIntent(BaseAccountAuthActivity instance, Intent intent) {
        instance.relaunchIntent = intent;
    }

    public static void setLifecycleHelper(BaseAccountAuthActivity instance, SetupStep setupStep) {
        instance.lifecycleHelper = setupStep;
    }

    public static void setNavigator(BaseAccountAuthActivity instance, IntentResolver intentResolver) {
        instance.navigator = intentResolver;
    }

    public static void setEarningModelCheck(BaseAccountAuthActivity instance, EarningModelsUseCase earningModelCheck) {
        instance.earningModelCheck = earningModelCheck;
    }

    public static void setExtraIntent(BaseAccountAuthActivity instance, Intent extraIntent) {
        instance.launchIntent = extraIntent;
    }

    public static void setProfileCheck(BaseAccountAuthActivity instance, PostAgreementsUseCase postAgreementsUseCase) {
        instance.profileCheck = postAgreementsUseCase;
    }

    public static void setUserSettings(BaseAccountAuthActivity instance, BrivafenUseCase brivafenUseCase) {
        instance.userSettings = brivafenUseCase;
    }

    public static void setScreenRouter(BaseAccountAuthActivity instance, TermsOfUseDialogHost dialogHost) {
        instance.termsOfUseHost = dialogHost;
    }

}
