package com.ralnoto.tracker.legacy.features.entercode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;

import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import base.BaseEnterCodeActivity;

public class WelcomeEnterCodeActivity extends BaseEnterCodeActivity {

    public static void start(final Context context) {
        context.startActivity(new Intent(context, WelcomeEnterCodeActivity.class));
    }

    @Override
    protected void onSubmitCode(Runnable complete) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackerApplication
                .getInstance2()
                .getAnalytics()
                .track(ScreenEvent.WELCOME_ENTER_CODE_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

}
