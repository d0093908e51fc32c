/*
 * Base fragment that inflates a data-bound layout and routes results of RxJava observables to
 * callbacks looked up by class. onCreateView creates the binding, a fresh CompositeDisposable and
 * handler map, lets subclasses fill the map through registerHandlers, binds ButterKnife and then
 * calls initViews; onDestroyView disposes the subscriptions and unbinds. subscribe2 runs an
 * observable on the ApiClient scheduler and hands each item, on the main thread, to the
 * CallbackObserver registered for the item's class. On error it dismisses progress, stops the
 * refresh spinner and offers a retry that reaches onRetry with the response class's canonical
 * name.
 */
package com.ralnoto.tracker.legacy.fragments;

import app.async.AndroidSchedulers;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network3.ApiClient;

import io.reactivex.Observable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import callbacks.CallbackObserver;

import io.reactivex.disposables.Disposable;

import java.util.Hashtable;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseBindingFragment2<T extends ViewDataBinding> extends Fragment {

  /**
   * Set in onCreateView; its root is the view handed to the framework and the anchor for error
   * messages in handleError.
   */
  protected T binding;

  /**
   * Recreated in onCreateView and disposed in onDestroyView, so subscribe2 only works between
   * those two calls.
   */
  public io.reactivex.disposables.CompositeDisposable disposables;

  /**
   * Keys are Class objects and values are CallbackObserver instances: onNext looks up by the
   * emitted item's class, onComplete by the responseId given to subscribe2. Being a Hashtable, it
   * cannot hold null keys or values.
   */
  protected Map handlers;

  /**
   * Null until initSwipeRefresh runs, and stays null if SwipeRefreshUtils returns none, which is
   * why every use checks it.
   */
  private SwipeRefreshLayout refreshLayout;

  private Unbinder unbinder;

  @LayoutRes
  protected abstract int getLayoutId();

  protected abstract void initViews(View rootView);

  /**
   * Called once per view creation with the empty map, before ButterKnife binding and initViews.
   */
  protected void registerHandlers(Map handlers) {}

  protected void setRefreshEnabled(boolean refresh) {
    if (refreshLayout != null) {
      refreshLayout.setEnabled(refresh);
    }
  }

  protected void initSwipeRefresh(View rootView, SwipeRefreshLayout.OnRefreshListener listener) {
    refreshLayout = SwipeRefreshUtils.setupSwipeRefresh(rootView, listener);
    if (refreshLayout != null) {
      refreshLayout.setEnabled(true);
    }
  }

  /**
   * Progress is dismissed first, then showLoadError, which subclasses may override; the retry
   * action is only attached while a binding exists.
   */
  protected void handleError(Throwable error, Observable observable, final Class response) {

    dismissProgress();
    showLoadError(response.getCanonicalName());

    if (binding != null) {
      ErrorUtils.handleGenericError(error, binding.getRoot(), (v) -> retry(response, v));
    }
  }

  /**
   * The base version only stops the refresh spinner; the argument is the canonical class name
   * passed from handleError.
   */
  protected void showLoadError(String response) {
    hideRefresh();
  }

  protected void onRetry(String tag) {}

  protected void showToast(int res) {
    Toast.makeText(getActivity(), res, Toast.LENGTH_SHORT).show();
  }

  protected void hideRefresh() {
    if (refreshLayout != null) {
      refreshLayout.setRefreshing(false);
    }
  }

  protected void showProgressIfNeeded() {
    DialogHelper.getInstance().showProgressIfNeeded(getActivity());
  }

  /**
   * Unlike showProgress, passes true to DialogHelper.showProgress; showProgress passes false for
   * the non-cancelable dialog.
   */
  protected void navigateReplacing() {
    DialogHelper.getInstance().showProgress(getActivity(), true);
  }

  public void dismissProgress() {
    DialogHelper.getInstance().dismissProgress();
  }

  /**
   * The clicked view is ignored; subclasses tell retries apart only by the canonical class name.
   */
  private void retry(Class responseId, View v) {
    onRetry(responseId.getCanonicalName());
  }

  /**
   * The returned Disposable goes into disposables so that onDestroyView stops delivery once the
   * view is gone.
   */
  protected void subscribe2(final Observable observable, final Class responseId) {
    disposables.add(
        (Disposable)
            observable
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                    new DisposableObserver() {
                      @Override
                      public void onNext(Object response) {
                        // Lookup is by exact runtime class, so an item whose class has no entry,
                        // even a subclass of a registered type, is dropped.
                        CallbackObserver callback =
                            (CallbackObserver) handlers.get(response.getClass());
                        if (callback != null) {
                          callback.execute(response);
                        }
                      }

                      @Override
                      public void onError(final Throwable e) {
                        handleError(e, observable, responseId);
                      }

                      @Override
                      public void onComplete() {
                        // Completion uses responseId rather than an item's class, so its handler
                        // gets onComplete even if nothing was emitted.
                        CallbackObserver callback = (CallbackObserver) handlers.get(responseId);
                        if (callback != null) {
                          callback.onComplete();
                        }
                      }
                    }));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
    // Created after the binding and before registerHandlers and initViews, so subclasses can
    // subscribe inside initViews.
    disposables = new io.reactivex.disposables.CompositeDisposable();
    handlers = new Hashtable();
    registerHandlers(handlers);
    unbinder = ButterKnife.bind(this, binding.getRoot());
    initViews(binding.getRoot());
    return binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    // A disposed container cannot be reused, which is why onCreateView builds a new one each time.
    disposables.clear();
    disposables.dispose();
    super.onDestroyView();

    CommonUtils.applyToValue(unbinder, given -> ((Unbinder) given).unbind());
  }

  /**
   * Does nothing unless the host is an AppCompatActivity that has a support action bar.
   */
  public void setTitle(@StringRes int title) {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof AppCompatActivity) {
      AppCompatActivity supportActivity = (AppCompatActivity) activity;
      ActionBar actionBar = supportActivity.getSupportActionBar();
      if (actionBar != null) {
        actionBar.setTitle(title);
      }
    }
  }

  /**
   * Shows the progress dialog (not cancelable) until dismissProgress is called.
   */
  protected void showProgress() {
    DialogHelper.getInstance().showProgress(getActivity(), false);
  }
}
