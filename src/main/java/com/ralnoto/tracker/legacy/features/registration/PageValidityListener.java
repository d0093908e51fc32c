/*
 * Callback that receives a page tag and a validity flag; RegistrationFragment2 reports its
 * fragment tag and form completeness through it.
 */
package com.ralnoto.tracker.legacy.features.registration;

public interface PageValidityListener {

    void onPageValidityChanged(String pageTag, boolean validity);
}
