/*
 * Connects the eight view fields of BodyDetailsFragment to an inflated view tree and later clears
 * them. The constructor looks each field up by id with findRequiredView, which throws if the view
 * is absent and names the field in its message. unbind drops its target reference before clearing
 * the fields.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.body;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class BodyDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null once unbind has run, which marks this binding as cleared.
     */
    private BodyDetailsFragment target;

    @UiThread
    public BodyDetailsFragment_ViewBinding(BodyDetailsFragment target, View source) {
        this.target = target;

        target.rootHeader = Utils.findRequiredView(source, ResourceIds2.root_header, "field 'rootHeader'");
        target.rootCoachDetails = Utils.findRequiredView(source, ResourceIds2.root_coach_details, "field 'rootCoachDetails'");
        target.coachDetailsViewDivider = Utils.findRequiredView(source, ResourceIds2.coach_details_view_divider, "field 'coachDetailsViewDivider'");
        target.headerDivider = Utils.findRequiredView(source, ResourceIds2.header_divider, "field 'headerDivider'");
        target.rootMeasurementDetails = Utils.findRequiredView(source, ResourceIds2.root_measurement_details, "field 'rootMeasurementDetails'");
        target.rootWeightDetails = Utils.findRequiredView(source, ResourceIds2.root_weight_details, "field 'rootWeightDetails'");
        target.weightDetailsViewDivider2 = Utils.findRequiredView(source, ResourceIds2.weight_details_view_divider_2, "field 'weightDetailsViewDivider2'");
        target.weightDetailsViewDivider3 = Utils.findRequiredView(source, ResourceIds2.weight_details_view_divider_3, "field 'weightDetailsViewDivider3'");
    }

    @Override
    public void unbind() {
        BodyDetailsFragment target = this.target;
        // A second call to unbind therefore fails fast instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the fragment no longer holds references to the old view tree.
        target.rootHeader = null;
        target.rootCoachDetails = null;
        target.coachDetailsViewDivider = null;
        target.headerDivider = null;
        target.rootMeasurementDetails = null;
        target.rootWeightDetails = null;
        target.weightDetailsViewDivider2 = null;
        target.weightDetailsViewDivider3 = null;
    }
}
