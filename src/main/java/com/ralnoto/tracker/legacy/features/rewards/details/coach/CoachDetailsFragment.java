/*
 * Shows coaching progress as a header with a count and progress view, plus one tracking item that
 * either reads completed or opens the coach chat. A single RetryCounter snapshot from
 * PointsManager is kept in coachStatus, and both updateHeader and bindCoachItem read it, so
 * loadCoachStatus must run before refresh. While the fragment is registered with EventBus (from
 * onResume to onStop), each StatusHolder event reloads the snapshot and redraws. The header's text
 * colour and background come from the branded coachItemStyle theme attribute.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.coach;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;
import app.counters.RetryCounter;
import app.points.PointsManager;
import app.state.StatusHolder;

import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.features.rewards.view.TrackingItemView;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

public class CoachDetailsFragment extends Fragment {
   /**
    * ButterKnife fills the three bound views in onCreateView; they are null before that, so
    * refresh cannot run earlier.
    */
   @BindView(5206)
   View rootHeader;

    @BindView(4993)
    View rootDetails;

    @BindView(5013)
    View headerDivider;
    /**
     * Null until loadCoachStatus runs; every refresh path dereferences it.
     */
    private RetryCounter coachStatus;

    /**
     * The arguments bundle is empty; the fragment takes all its data from PointsManager.
     */
    public static CoachDetailsFragment newInstance() {
        Bundle args = new Bundle();
        CoachDetailsFragment fragment = new CoachDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MiscResourceIds.fragmentCoachDetails, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The snapshot is loaded first because refresh reads coachStatus.
        loadCoachStatus();
        refresh();
        applyTheme(view);
    }

    private void applyTheme(View view) {
        Context context = view.getContext();
        int defStyle = BrandingHelper.getAttrResId(context, AttrIds.coachItemStyle);
        // A non-positive id is treated as a missing style: the header keeps its inflated look and
        // nothing below runs.
        if (defStyle <= 0) {
            Logger2.logInfo("Cannot find style");
            return;
        }
        int headerTextColor;
        Drawable headerBackground;

        ContextWrapper contextWrapper = new ContextWrapper(context);
        // Reads the DefaultItemView attributes from the style resource itself, not from the
        // current theme's values.
        TypedArray typedArray = contextWrapper.getTheme().obtainStyledAttributes(defStyle,
                StyleableIds.DefaultItemView);
        if (typedArray == null) {
            return;
        }
        int headerColor = ContextCompat.getColor(context,
                typedArray.getResourceId(StyleableIds.DefaultItemView_android_color, -1));

        // This can be null when the style sets no background; the colour read above is then used
        // instead.
        headerBackground = typedArray.getDrawable(StyleableIds.DefaultItemView_android_background);

        int headerTextColorResId = typedArray.getResourceId(StyleableIds.DefaultItemView_custom_header_text_color, -1);
        headerTextColor = ContextCompat.getColor(context, headerTextColorResId);
        // Recycled once all three values are read; the array must not be touched after this.
        typedArray.recycle();

        View header = view.findViewById(ResourceIds2.rootHeader);
        TextView headerTitle = header.findViewById(ResourceIds2.title);
        TextView subTitle = header.findViewById(ResourceIds2.headerSubtitle);
        headerTitle.setTextColor(headerTextColor);
        subTitle.setTextColor(headerTextColor);
        // A background drawable from the style wins; the plain colour is only applied when none is
        // set.
        if (headerBackground != null) {
            ViewCompat.setBackground(header, headerBackground);
        } else {
            header.setBackgroundColor(headerColor);
        }
    }

    private void openChat(View view) {
        // Opens the chat for every coaching category, not a single one.
        CoachChatActivity.start(getActivity(), Category.ALL_COACH_CATEGORIES);
    }

    private void loadCoachStatus() {
        coachStatus = PointsManager.getInstance().getOverallPoints();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, and onResume can run again after
        // onPause without an onStop, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume; events posted while stopped are not delivered
        // to this fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted StatusHolder. Removing the sticky
     * copy keeps it from reaching later subscribers, and then the snapshot is reloaded and the
     * views redrawn.
     */
    public void onEventMainThread(StatusHolder event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadCoachStatus();
        refresh();

    }

    private void bindCoachItem() {

        ((TextView) rootDetails.findViewById(ResourceIds2.title)).setText(getResources().getString(ResourceIds.coach));
        ((TextView) rootDetails.findViewById(ResourceIds2.description)).setText(getResources()
        .getString(ResourceIds.coachingDescription));
        // The item's title and description are fixed strings; only the header text and click
        // behaviour depend on the count.
        TrackingItemView coachItem = (TrackingItemView) rootDetails.findViewById(ResourceIds2.trackingItem);
        // Completion is judged from the retry count, the same count the header progress uses.
        int retryCount = coachStatus.getRetryCount();
        coachItem.setIconStringRes(ResourceIds.icCoaching);
        // The body text is hidden in both branches below.
        coachItem.getBodyTextView()
                .setVisibility(View.GONE);
        // A value of 100 or more marks the coaching as completed
        if (retryCount >= 100) {
            coachItem.setHeaderText(getString(ResourceIds.completed));
            coachItem.applyDefaultIconStyle();
            // Clearing the listener makes the completed item do nothing on tap. For example, a
            // count of 100 takes this branch, while 40 falls through to the open-chat branch.
            coachItem.setOnClickListener(null);
            return;
        }
        coachItem.setHeaderText(getResources().getString(ResourceIds.openChat));
        // Below 100 the item shows the open-chat text with disabled styling, yet tapping it still
        // opens the chat.
        coachItem.setDisabledStyle();
        coachItem.setOnClickListener(v -> openChat(v));
    }

    private void refresh() {
        // The divider is hidden on every refresh, not just the first.
        headerDivider.setVisibility(View.GONE);
        updateHeader();
        bindCoachItem();
    }

    private void updateHeader() {
        int retryCount = coachStatus.getRetryCount();
        ((TextView) rootHeader.findViewById(ResourceIds2.title)).setText(getString(ResourceIds.allCoachingCategories));
        TextView headerSubTitle = (TextView) rootHeader.findViewById(ResourceIds2.headerSubtitle);
        // The raw retry count is formatted into the allCoachingNumbers string.
        headerSubTitle.setText(CommonUtils.getFormattedString(getContext(), ResourceIds.allCoachingNumbers,
                retryCount));
        ProgressView progressView = (ProgressView) rootHeader.findViewById(ResourceIds2.progressView);
        progressView.setDrawableRes(DrawableIds.icCoaching);
        // The progress view gets the same raw count that bindCoachItem compares against 100.
        progressView.setProgress(retryCount);
    }

}
