/*
 * Gives paged access to registration fragments by position and by tag.
 */
package com.ralnoto.tracker.legacy.features.registration;

import androidx.fragment.app.Fragment;

public interface RegistrationPageProvider {
    int getCount();
    
    Fragment getFragment(final int position);
    
    Fragment[] getFragments();
    
    int getPageIndex(final String tag);
}
