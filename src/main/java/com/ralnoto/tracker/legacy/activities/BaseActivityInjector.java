/*
 * Static setters, one per injected field, that assign a BaseActivity's coach-chat handler,
 * bottom-navigation launcher, start and support-mail intents and toolbar binder. BaseActivity
 * reads bottomNav inside onCreate, so that field must be assigned before onCreate reaches
 * setContentView.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Intent;

import app.core.ActivityLauncher;
import app.core.ToolbarBinder;
import app.earning.ResultHandler;

public abstract class BaseActivityInjector {
    public static void injectCoachChatSupport(BaseActivity instance, ResultHandler coachChatSupport) {
        instance.coachChatSupport = coachChatSupport;
    }

    public static void injectBottomNav(BaseActivity instance, ActivityLauncher bottomNav) {
        instance.bottomNav = bottomNav;
    }

    public static void injectStartIntent(BaseActivity instance, Intent startIntent) {
        instance.startIntent = startIntent;
    }

    public static void injectSupportMailIntent(BaseActivity instance, Intent supportMailIntent) {
        instance.supportMailIntent = supportMailIntent;
    }

    public static void injectHelper(BaseActivity instance, ToolbarBinder helper) {
        instance.helper = helper;
    }
}
