/*
 * Pager adapter that passes the page count, each fragment and the name-to-index lookup on to a
 * RegistrationPageProvider, so the pager's page set is set entirely by that provider.
 */
package com.ralnoto.tracker.legacy.features.registration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class RegistrationPagerAdapter extends FragmentPagerAdapter {

    private final RegistrationPageProvider pages;

    RegistrationPagerAdapter(FragmentManager fragmentManager, RegistrationPageProvider pages) {
        super(fragmentManager);

        this.pages = pages;
    }


    /**
     * Turns a page name into its position through the provider, for callers that work outside the
     * pager API.
     */
    int indexOfPage(String page) {
        return pages.getPageIndex(page);
    }

    public Fragment[] getFragments() {
        return pages.getFragments();
    }

    @Override
    public int getCount() {
        return pages.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.getFragment(position);
    }

}
