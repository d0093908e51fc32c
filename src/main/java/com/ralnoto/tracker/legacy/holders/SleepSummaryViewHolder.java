/*
 * A RecyclerView row that shows one SleepRecord: bed and asleep durations, an awoken value, the
 * asleep-to-bed percentage, the note, and a header with icon, label and formatted date. The header
 * label and icon URL are read from settings once in the constructor, so a settings change reaches
 * only rows created afterwards. bind fills every view from the record, and setContainerVisible
 * shows or hides the container on its own.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

public class SleepSummaryViewHolder extends RecyclerView.ViewHolder {

    private final String primaryUnit;
    private final String iconUrl;
    private TextView awokenTimeText;
    private TextView bedTimeText;
    private TextView asleepTimeText;
    private TextView percentText;
    private TextView noteText;
    private TextView dateText;
    private TextView labelText;
    private ImageView iconView;
    private View container;


    public SleepSummaryViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(ResourceIds2.sleepContainer);
        bedTimeText = itemView.findViewById(ResourceIds2.bedTime);
        awokenTimeText = itemView.findViewById(ResourceIds2.asleepTime);
        asleepTimeText = itemView.findViewById(ResourceIds2.awokenCount);
        percentText = itemView.findViewById(ResourceIds2.sleepPercent);
        noteText = itemView.findViewById(ResourceIds2.sleepNote);
        View iconContainer = itemView.findViewById(ResourceIds2.header);
        iconView = iconContainer.findViewById(ResourceIds2.headerIcon);
        labelText = iconContainer.findViewById(ResourceIds2.headerLabel);
        dateText = iconContainer.findViewById(ResourceIds2.headerDate);
        primaryUnit = TrackerApplication.getInstance().getSettings().getHeaderLabel();
        iconUrl = TrackerApplication.getInstance().getSettings().getHeaderIconUrl();
    }

    private void bindDate(String formattedDate) {
        Context context = itemView.getContext();
        String formattedString = "";
        // A null date leaves the header date blank; any exception from parsing or formatting is
        // logged and also leaves it blank, so a bad date never stops the rest of bind.
        if (formattedDate != null) {
            try {
                formattedString = DateUtils2.formatIsoWithPatternString(context.getString(ResourceIds.sleepDatePattern), formattedDate);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        dateText.setText(formattedString);
    }

    private void loadIcon() {
        ImageUtils.loadImageWithFallback(iconUrl, iconView);
    }

    private void bindLabel() {
        // An empty label leaves the text view unchanged rather than clearing it.
        if (!TextUtils.isEmpty(primaryUnit)) {
            labelText.setText(primaryUnit);
        }
    }

    public void bind(SleepRecord sleepRecord) {

        Context context = itemView.getContext();

        String emptyValue = context.getString(ResourceIds.emptyValue);
        // -1 marks a missing value, so each text below can fall back to the empty-value string.
        int bed = CommonUtils.intOrDefault(sleepRecord.getBed(), -1);
        int awoken = CommonUtils.intOrDefault(sleepRecord.getAwoken(), -1);
        int asleep = CommonUtils.intOrDefault(sleepRecord.getAsleep(), -1);
        // Rounded percentage of bed time spent asleep: bed 480 and asleep 420 give 420 / 480 * 100
        // = 87.5, shown as 88%; a bed value of 0 or a missing one gives 0.
        int percentage = bed > 0 ? Math.round(asleep * 1.0f / bed * 100f) : 0;

        String awokenText = awoken != -1 ? String.valueOf(awoken) : emptyValue;
        String bedText = bed != -1 ? DateUtils2.formatHoursMinutes(itemView.getResources(), bed) : emptyValue;
        String asleepText = asleep != -1 ? DateUtils2.formatHoursMinutes(itemView.getResources(), asleep) : emptyValue;
        // A percentage of exactly 0 shows the empty-value string, so "0%" is never displayed.
        String percentageText = percentage != 0 ? percentage + "%" : emptyValue;
        // A null note shows as a dash, not as the empty-value string.
        String noteString = sleepRecord.getNote() == null ? "-" : sleepRecord.getNote();

        bedTimeText.setText(bedText);
        awokenTimeText.setText(asleepText);
        asleepTimeText.setText(awokenText);
        percentText.setText(percentageText);
        noteText.setText(noteString);
        bindLabel();
        // The icon and date are rebound on every bind, so a recycled row does not keep the
        // previous record's header.
        loadIcon();
        bindDate(sleepRecord.getDateLabel());
    }

    public void setContainerVisible(boolean visible) {
        // GONE takes the container out of layout as well as hiding it, so the row collapses.
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
