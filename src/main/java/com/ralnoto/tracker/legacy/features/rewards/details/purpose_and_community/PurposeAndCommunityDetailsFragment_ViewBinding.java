/*
 * Connects the fragment's seven row fields to views in the inflated layout and later clears them;
 * ButterKnife.bind in the fragment's onCreateView constructs it, and unbind reverses it.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community;

import android.view.View;

import androidx.annotation.UiThread;

import core.LoadingHolder;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PurposeAndCommunityDetailsFragment_ViewBinding implements Unbinder {
    private PurposeAndCommunityDetailsFragment target;

    /**
     * findRequiredView fails with an error naming the quoted field if the id is absent from
     * source, so a layout missing any row stops binding rather than leaving a null field.
     */
    @UiThread
    public PurposeAndCommunityDetailsFragment_ViewBinding(PurposeAndCommunityDetailsFragment target, View source) {
        this.target = target;

        target.rootHeader = Utils.findRequiredView(source, LoadingHolder.purposeHeaderRoot, "field 'rootHeader'");
        target.changePlanetFutureRoot = Utils.findRequiredView(source, LoadingHolder.changePlanetFutureRoot, "field 'changePlanetFutureRoot'");
        target.leadByExampleRoot = Utils.findRequiredView(source, LoadingHolder.leadByExampleRoot, "field 'leadByExampleRoot'");
        target.firstCommunityEventRoot = Utils.findRequiredView(source, LoadingHolder.firstCommunityEventRoot, "field 'firstCommunityEventRoot'");
        target.secondCommunityEventRoot = Utils.findRequiredView(source, LoadingHolder.secondCommunityEventRoot, "field 'secondCommunityEventRoot'");
        target.thirdCommunityEventRoot = Utils.findRequiredView(source, LoadingHolder.thirdCommunityEventRoot, "field 'thirdCommunityEventRoot'");
        target.forestersCareGrantRoot = Utils.findRequiredView(source, LoadingHolder.forestersCareGrantRoot, "field 'forestersCareGrantRoot'");
    }

    /**
     * Single use: target is nulled before the fields, so a second call throws
     * IllegalStateException, and the fragment stops holding references to the destroyed views.
     */
    @Override
    public void unbind() {
        PurposeAndCommunityDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootHeader = null;
        target.changePlanetFutureRoot = null;
        target.leadByExampleRoot = null;
        target.firstCommunityEventRoot = null;
        target.secondCommunityEventRoot = null;
        target.thirdCommunityEventRoot = null;
        target.forestersCareGrantRoot = null;
    }
}
