/*
 * Adds a list of stipulation items to the registration form. When stipulation lists are enabled
 * and the host activity supplies items, they are bound into the view, and listValid follows the
 * user's selection. listValid is ANDed into isFormComplete, so the submit button and page validity
 * also wait on the list. Each selection change goes to the registration callbacks.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.core.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

/**
 * Registration with list registration fragment.
 */
public class ListRegistrationFragment extends RegistrationFragment2 {

    private boolean listValid = false;

    private final StipulationBinder listValidator = new StipulationBinder();

    /**
     * Runs on each selection change from the binder: it recomputes listValid and refreshes the
     * submit state, then reports the selection as a new list and the new validity. Unit.INSTANCE
     * satisfies the Kotlin lambda type.
     */
    private Unit applyListSelection(List brivafen, Set selectedIds) {
        listValid = listValidator.allRequiredAccepted(brivafen, selectedIds);

        updateSubmitState();

        callbacks.onListSelected(new ArrayList<>(selectedIds));
        callbacks.onListValidChanged(listValid);

        return Unit.INSTANCE;
    }

    /**
     * If the list is disabled or the activity is not an ItemListProvider, no list applies,
     * so listValid is set to true and does not block isFormComplete.
     */
    private boolean verifyAgainstList(View targetRoot) {
        boolean valid = false;

        boolean validationNeeded = AppSettings.isStipulationListEnabled();
        if (validationNeeded && getActivity() instanceof ItemListProvider) {
            final List brivafen = ((ItemListProvider)getActivity()).getItems();
            // Validity is first computed against an empty selection, before the user has picked
            // anything.
            listValid = listValidator.allRequiredAccepted(brivafen, Collections.emptySet());
            callbacks.onListValidChanged(listValid);

            valid = listValidator.bindBrivafen(targetRoot, brivafen,
                    ids -> applyListSelection(brivafen, (Set) ids), true);
        } else {
            listValid = true;
            updateSubmitState();
        }
        return valid;
    }

    @Override
    protected boolean isFormComplete() {
        return super.isFormComplete() & listValid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof RegistrationCallbacks) {
            // super.onAttach already stores this host as callbacks; the same host is also kept as
            // secondaryCallbacks.
            secondaryCallbacks = (RegistrationCallbacks) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        verifyAgainstList(view);
    }
}
