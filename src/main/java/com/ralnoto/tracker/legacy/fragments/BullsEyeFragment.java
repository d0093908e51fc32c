/*
 * Fragment that inflates a layout holding a BullsEyeView and lets callers push four values into
 * it. updateBullsEye looks the view up on each call, sets its left, top, right and bottom values,
 * and invalidates it so it redraws. A call made before onCreateView, or when the layout has no
 * such view, does nothing.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.view.BullsEyeView;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

public class BullsEyeFragment extends Fragment {

  private View rootView;

  /**
   * The arguments bundle is empty; set so the fragment always has arguments attached.
   */
  public static BullsEyeFragment newInstance() {
    Bundle args = new Bundle();

    BullsEyeFragment fragment = new BullsEyeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public void updateBullsEye(final int left, final int top, final int right, final int bottom) {
    if (rootView != null) {
      final BullsEyeView bullsEyeView = rootView.findViewById(ResourceIds2.bullsEyeView);
      if (bullsEyeView != null) {
        bullsEyeView.setValueLeft(left);
        bullsEyeView.setValueTop(top);
        bullsEyeView.setValueRight(right);
        bullsEyeView.setValueBottom(bottom);
        bullsEyeView.invalidate();
      }
    }
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater,
      final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = inflater.inflate(MiscResourceIds.fragment_bulls_eye, container, false);
    return rootView;
  }
}
