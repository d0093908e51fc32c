package com.ralnoto.tracker.legacy.utils;

import android.os.Parcelable;
import android.widget.RadioGroup;

import org.parceler.Parcel;
import org.parceler.Parcels;

/**
 * Saves a RadioGroup's checked button id as a Parcelable through Parceler and restores it later.
 * SavedState holds only that id.
 */
public abstract class RadioGroupUtils {

    /**
     * The id is -1 when nothing is checked.
     */
    public static Parcelable saveCheckedRadioButton(RadioGroup radioGroup) {
        return Parcels.wrap(new SavedState(radioGroup.getCheckedRadioButtonId()));
    }

    /**
     * Restoring -1 clears the selection. If the parcelable does not unwrap to a SavedState, the
     * ClassCastException is logged and the group is left as it was.
     */
    public static void restoreCheckedRadioButton(RadioGroup radioGroup, Parcelable parcelable) {
        try {
            SavedState savedState = Parcels.unwrap(parcelable);
            radioGroup.check(savedState.getCheckedRadioButtonId());
        } catch (ClassCastException e) {
            Logger2.logException(e);
        }
    }

    @Parcel
    public static class SavedState {
        /**
         * Starts at -1, so a state built with the no-argument constructor means nothing is
         * checked.
         */
        int checkedRadioButtonId = -1;

        public SavedState() {

        }

        public SavedState(int checkedRadioButtonId) {
            this.checkedRadioButtonId = checkedRadioButtonId;
        }

        public int getCheckedRadioButtonId() {
            return checkedRadioButtonId;
        }
    }

}
