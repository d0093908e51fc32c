/*
 * Contract for starting a link flow from a screen. Each method gets a context, a
 * CompositeDisposable that owns any async work, and a view for error messages; launch and
 * launchRefresh also take a completion callback.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;

public interface LinkLauncher {
    void launch(final Context context, final CompositeDisposable disposables, final View view, AbstractRootLauncher.OnFinishedCallback onFinishedCallback);
    void launchUnsupported(final Context context, final CompositeDisposable disposables, final View view);
    void launchRefresh(final Context context, final CompositeDisposable disposables, final View view, AbstractRootLauncher.OnFinishedCallback onFinishedCallback);
}
