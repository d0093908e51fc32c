package screens;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleUtils;

/**
 * Base of the shared (newer) screens: they show in the app's chosen language.
 */
public abstract class SharedBaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // The locale has to be applied before any resources are loaded through this context.
        super.attachBaseContext(LocaleUtils.applyDefaultLocale(base));
    }
}
