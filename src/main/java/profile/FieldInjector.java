/*
 * Static setters that each write one dependency into a package-visible field of a
 * ProfileFragment2, letting an injection component fill the fragment without constructor
 * arguments; each call overwrites whatever that field held before.
 */
package profile;

import android.content.Intent;

import app.support.BrivafenUseCase;

import ui.dialogs.BaseDialogFragment;

import ui.termsofuse.TermsOfUseDialogHost;

public abstract class FieldInjector {
  public static void injectRepository(ProfileFragment2 target, TermsOfUseDialogHost repository) {
    target.navHandler = repository;
  }

  public static void injectService(ProfileFragment2 target, BrivafenUseCase service) {
    target.navConfig = service;
  }

  public static void injectState(ProfileFragment2 target, BaseDialogFragment state) {
    target.reminderSetting = state;
  }

  public static void injectReturnIntent(ProfileFragment2 target, Intent returnIntent) {
    target.retryIntent = returnIntent;
  }

  public static void injectIntent(ProfileFragment2 target, Intent intent) {
    target.restartIntent = intent;
  }
}
