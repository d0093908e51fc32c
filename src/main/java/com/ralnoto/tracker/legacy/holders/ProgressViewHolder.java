/*
 * A RecyclerView row that shows only a progress bar, tinted when the row is created with the
 * styled color that BrandingHelper looks up from the item's context.
 */
package com.ralnoto.tracker.legacy.holders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AttrIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class ProgressViewHolder extends RecyclerView.ViewHolder {
    public ProgressBar progressBar;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(ResourceIds2.progressBar);
        // The color is applied once in the constructor, so recycled rows keep it without any bind
        // step.
        ViewUtils.setProgressColor(BrandingHelper.getStyledColor(itemView.getContext(), ResourceIdsText.progressColor, AttrIds.progressColorDefault), progressBar);
    }
}
