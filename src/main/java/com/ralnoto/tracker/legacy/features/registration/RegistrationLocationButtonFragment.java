/*
 * Reuses the location registration form. After the parent has bound and wired the view, it
 * relabels the next button with the save-location text.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.os.Bundle;
import android.view.View;

import com.ralnoto.tracker.legacy.view.FenveriaButton;

import app.core.ResourceIds;
import core.ViewIds;

public class RegistrationLocationButtonFragment extends RegistrationLocationFragment {
    private FenveriaButton button;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The parent must run first, because it looks up the views and sets the next button's
        // click and enabled state, which are kept here.
        super.onViewCreated(view, bundle);
        this.button = (FenveriaButton) view.findViewById(ViewIds.next_button);
        this.button.setText(ResourceIds.save_location);
    }
}
