/*
 * Shows a horizontal row of registration step indicators backed by a StepIndicatorAdapter. The
 * constructor inflates the layout into this view, binds the RecyclerView with ButterKnife and
 * installs an adapter sized by the static default. setPageCount swaps in a new adapter, and
 * setPageSelected moves the current step. Saved state wraps the FrameLayout's own state in a
 * Bundle, to which the adapter adds its entries.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class RegistrationPageIndexView extends FrameLayout {

  /**
   * Default count for the first adapter; setPageCount never changes it.
   */
  private static int pageCount = 4;
  private Unbinder binder;
  private StepIndicatorAdapter pageAdapter;

  @BindView(ResourceIds2.page_index_recycler_view)
  RecyclerView pageIndexRecyclerView;

  public RegistrationPageIndexView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RegistrationPageIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    View rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
        .inflate(getLayoutResId(), this, true);
    binder = ButterKnife.bind(this, rootView);

    pageAdapter = new StepIndicatorAdapter(pageCount);

    LinearLayoutManager handleDayLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    pageIndexRecyclerView.setLayoutManager(handleDayLayoutManager);
    pageIndexRecyclerView.setItemAnimator(new DefaultItemAnimator());
    pageIndexRecyclerView.setAdapter(pageAdapter);
  }

  public void setPageCount(int pageCount) {
    // A new adapter replaces the old one, so a step selected earlier is not carried over.
    this.pageAdapter = new StepIndicatorAdapter(pageCount);
    pageIndexRecyclerView.setAdapter(pageAdapter);
  }

  public void setPageSelected(int currentPage, boolean isAnimation) {
    pageAdapter.setCurrentStep(currentPage, isAnimation);
  }

  @LayoutRes
  protected int getLayoutResId() {
    return MiscResourceIds.view_registration_page_index;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // unbind in onDetachedFromWindow clears the field, so a reattached view is bound again here.
    if (pageIndexRecyclerView == null) {
      binder = ButterKnife.bind(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    CommonUtils.applyToValue(binder, Unbinder::unbind);
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // The Bundle from onSaveInstanceState is unwrapped: the adapter restores first, then the inner
    // state under SAVED_STATE_KEY goes to super. Any other state passes through as is.
    if (state != null && state instanceof Bundle) {
      final Bundle bundle = (Bundle) state;
      pageAdapter.restoreState(bundle);
      state = bundle.getParcelable("SAVED_STATE_KEY");
    }
    super.onRestoreInstanceState(state);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    final Bundle bundle = new Bundle();
    bundle.putParcelable("SAVED_STATE_KEY", super.onSaveInstanceState());
    // The adapter writes into the same Bundle and returns what is saved.
    return pageAdapter.saveState(bundle);
  }
}
