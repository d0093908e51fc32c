/*
 * Keeps one Fragment slot per page of a RegistrationPageProvider and looks pages up by position or
 * by fragment tag.
 */
package com.ralnoto.tracker.legacy.features.registration;

import androidx.fragment.app.Fragment;

public abstract class FragmentStore implements RegistrationPageProvider {

  /**
   * Sized in the field initializer, so getCount() runs while this class is being constructed and
   * must not rely on subclass fields.
   */
  protected Fragment[] fragments = new Fragment[getCount()];

  @Override
  public int getPageIndex(String tag) {
    for (int position = 0; position < fragments.length; position++) {
      if (fragments[position] != null && fragments[position].getTag() != null && fragments[position].getTag().equals(tag)) {
        return position;
      }
    }
    return -1;
  }

  @Override
  public Fragment[] getFragments() {
    return fragments;
  }

  @Override
  public Fragment getFragment(int position) {
    if (position < 0 || position >= getCount()) {
      throw new IllegalArgumentException(
          "Wrong position");
    }
    return fragments[position];
  }
}
