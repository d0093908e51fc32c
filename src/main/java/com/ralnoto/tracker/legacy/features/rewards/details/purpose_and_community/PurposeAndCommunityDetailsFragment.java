/*
 * Shows progress toward six purpose rewards and lets the user act on the ones not yet earned. When
 * the view is created, loadSummary reads an EarningsBundle from the PointsManager singleton, and
 * refreshViews uses it to fill the header with the completed count. It then walks the six Earnings
 * in order, pairing first through sixth with the lead-by-example row, the planet-future row, the
 * three community-event rows and the foresters row. An earned row is restyled and gets no click
 * handler. An unearned row either starts TrackOverviewActivity with a fixed key or opens an info
 * popup, whose window the popupWindow field shares with the dismiss handlers and onDestroyView.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.purpose_and_community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.core.ColorIds;
import app.core.DrawableIds;
import core.LoadingHolder;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIdsText;
import app.earnings.EarningsBundle;
import app.points.PointsManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.activities.TrackOverviewActivity;
import com.ralnoto.tracker.legacy.features.rewards.view.ProgressView;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import email.BrowserUtils;

public class PurposeAndCommunityDetailsFragment extends Fragment {

    /**
     * Row containers filled in by ButterKnife.bind in onCreateView and cleared by the unbinder;
     * they must be bound before updateHeader and updateEarningsRows look up children inside them.
     */
    @BindView(5206) View rootHeader;
    @BindView(4794) View changePlanetFutureRoot;
    @BindView(5358) View leadByExampleRoot;
    @BindView(5125) View firstCommunityEventRoot;
    @BindView(5880) View secondCommunityEventRoot;
    @BindView(6099) View thirdCommunityEventRoot;
    @BindView(5153) View forestersCareGrantRoot;

    /**
     * Snapshot taken only in onViewCreated, so the counts change only when the view is rebuilt.
     */
    private EarningsBundle summary;
    /**
     * Most recently shown popup, or null before the first one; each showInfoPopup call replaces
     * it, and every dismiss path checks for null first.
     */
    PopupWindow popupWindow;

    /**
     * The arguments are an empty Bundle, so the fragment needs no input and the framework can
     * recreate it with its no-argument constructor.
     */
    public static PurposeAndCommunityDetailsFragment newInstance() {
        Bundle arguments = new Bundle();
        PurposeAndCommunityDetailsFragment fragment = new PurposeAndCommunityDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; binding right after inflation fills the seven row fields.
        View rootView = inflater.inflate(MiscResourceIds.fragmentPurposeAndCommunityDetails,
                container,
                false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: refreshViews reads summary, so summary must be loaded first.
        loadSummary();
        refreshViews();
    }

    @Override
    public void onDestroyView() {
        // The popup was shown with this fragment's view as its parent, so it is dismissed before
        // that view is torn down.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroyView();
    }

    private void loadSummary() {
        summary = PointsManager.getInstance().getPurposePoints();
    }

    private void refreshViews() {
        updateHeader();
        updateEarningsRows();
    }

    /**
     * Gives the number shown in the header, taken from summary.getIndex(); a null summary yields
     * 0, so the subtitle shows zero and the progress view is set to 0.
     */
    private int getCompletedCount() {
        if (summary == null) {
            return 0;
        }

        return summary.getIndex();
    }

    private void updateHeader() {
        TextView titleView = (TextView) rootHeader.findViewById(LoadingHolder.headerTitle);
        titleView.setText(ResourceIds.purposeHeaderTitle);

        // The same count feeds both the formatted subtitle and the progress view; for example, an
        // index of 3 fills the subtitle's format argument with 3 and calls setProgress(3).
        int completed = getCompletedCount();

        TextView subtitleView = (TextView) rootHeader.findViewById(LoadingHolder.headerSubtitle);
        subtitleView.setText(CommonUtils.formatString(getContext(), ResourceIds.purposeHeaderSubtitle, completed));

        ProgressView progressView = (ProgressView) rootHeader.findViewById(LoadingHolder.headerProgress);
        progressView.setDrawableRes(DrawableIds.purposeProgress);

        progressView.setProgress(completed);
    }

    /**
     * A row counts as earned only when its Earnings object and its getEarned() value are both
     * non-null. An earned row has its action child hidden, its title set to the earned colour and
     * its icon changed to a check, with no click listener attached. Any other row gets a click
     * handler on its root.
     */
    private void updateEarningsRows() {
        Context context = getContext();

        int requiredTextColor = ContextCompat.getColor(context, ColorIds.earnedText);

        // The first earnings maps to the lead-by-example row. A tap on it opens
        // TrackOverviewActivity through the context captured here.
        Earnings firstEarnings = summary.getFirstEarnings();
        if (firstEarnings != null && firstEarnings.getEarned() != null) {
            leadByExampleRoot.findViewById(LoadingHolder.leadByExampleAction)
                    .setVisibility(View.GONE);
            ((TextView) leadByExampleRoot.findViewById(LoadingHolder.leadByExampleTitle))
                    .setTextColor(ContextCompat.getColor(context, ColorIds.earnedText));
            ((ImageView) leadByExampleRoot.findViewById(LoadingHolder.leadByExampleIcon))
                    .setImageResource(DrawableIds.earnedCheck);
        } else {
            leadByExampleRoot.setOnClickListener(v -> openLeadByExample(context, v));
        }

        Earnings secondEarnings = summary.getSecondEarnings();
        if (secondEarnings != null && secondEarnings.getEarned() != null) {
            changePlanetFutureRoot.findViewById(LoadingHolder.changePlanetFutureAction)
                    .setVisibility(View.GONE);
            ((TextView) changePlanetFutureRoot.findViewById(LoadingHolder.changePlanetFutureTitle))
                    .setTextColor(requiredTextColor);
            ((ImageView) changePlanetFutureRoot.findViewById(LoadingHolder.changePlanetFutureIcon))
                    .setImageResource(DrawableIds.earnedCheck);
        } else {
            changePlanetFutureRoot.setOnClickListener(v -> openPlanetFuture(context, v));
        }

        Earnings thirdEarnings = summary.getThirdEarnings();
        if (thirdEarnings != null && thirdEarnings.getEarned() != null) {
            firstCommunityEventRoot.findViewById(LoadingHolder.firstCommunityEventAction)
                    .setVisibility(View.GONE);
            ((TextView) firstCommunityEventRoot.findViewById(LoadingHolder.firstCommunityEventTitle))
                    .setTextColor(requiredTextColor);
            ((ImageView) firstCommunityEventRoot.findViewById(LoadingHolder.firstCommunityEventIcon))
                    .setImageResource(DrawableIds.earnedCheck);
        } else {
            firstCommunityEventRoot.setOnClickListener(this::showFirstEventPopup);
        }

        Earnings fourthEarnings = summary.getFourthEarnings();
        if (fourthEarnings != null && fourthEarnings.getEarned() != null) {
            secondCommunityEventRoot.findViewById(LoadingHolder.secondCommunityEventAction)
                    .setVisibility(View.GONE);
            ((TextView) secondCommunityEventRoot.findViewById(LoadingHolder.secondCommunityEventTitle))
                    .setTextColor(requiredTextColor);
            ((ImageView) secondCommunityEventRoot.findViewById(LoadingHolder.secondCommunityEventIcon))
                    .setImageResource(DrawableIds.earnedCheck);
        } else {
            secondCommunityEventRoot.setOnClickListener(this::showSecondEventPopup);
        }

        Earnings fifthEarnings = summary.getFifthEarnings();
        if (fifthEarnings != null && fifthEarnings.getEarned() != null) {
            thirdCommunityEventRoot.findViewById(LoadingHolder.thirdCommunityEventAction)
                    .setVisibility(View.GONE);
            ((TextView) thirdCommunityEventRoot.findViewById(LoadingHolder.thirdCommunityEventTitle))
                    .setTextColor(requiredTextColor);
            ((ImageView) thirdCommunityEventRoot.findViewById(LoadingHolder.thirdCommunityEventIcon))
                    .setImageResource(DrawableIds.earnedCheck);
        } else {
            thirdCommunityEventRoot.setOnClickListener(this::showThirdEventPopup);
        }

        Earnings sixthEarnings = summary.getSixthEarnings();
        if (sixthEarnings != null && sixthEarnings.getEarned() != null) {
            forestersCareGrantRoot.findViewById(LoadingHolder.forestersCareGrantAction)
                    .setVisibility(View.GONE);
            ((TextView) forestersCareGrantRoot.findViewById(LoadingHolder.forestersCareGrantTitle))
                    .setTextColor(requiredTextColor);
            ((ImageView) forestersCareGrantRoot.findViewById(LoadingHolder.forestersCareGrantIcon))
                    .setImageResource(DrawableIds.earnedCheck);
        } else {
            forestersCareGrantRoot.setOnClickListener(this::showForestersPopup);
        }
    }

    /**
     * Both launch helpers ignore the tapped view and differ only in the key string passed to
     * TrackOverviewActivity.startWithKey.
     */
    private static void openLeadByExample(Context context, View v) {
        String key = "leadbyexample";

        TrackOverviewActivity.startWithKey(context, key);
    }

    private static void openPlanetFuture(Context context, View v) {
        String key = "planetfuture";

        TrackOverviewActivity.startWithKey(context, key);
    }

    /**
     * The first and second community-event popups pass identical resources. The third differs only
     * in its action string, and the foresters popup uses its own title, text and action strings.
     */
    private void showFirstEventPopup(View v) {
        showInfoPopup(ResourceIds.communityEventPopupTitle, ResourceIds.communityEventPopupText, ResourceIds.communityEventAction);
    }

    private void showSecondEventPopup(View v) {
        showInfoPopup(ResourceIds.communityEventPopupTitle, ResourceIds.communityEventPopupText, ResourceIds.communityEventAction);
    }

    private void showThirdEventPopup(View v) {
        showInfoPopup(ResourceIds.communityEventPopupTitle, ResourceIds.communityEventPopupText, ResourceIds.thirdCommunityEventAction);
    }

    private void showForestersPopup(View v) {
        showInfoPopup(ResourceIds.forestersCareGrantPopupTitle, ResourceIds.forestersCareGrantPopupText, ResourceIds.forestersCareGrantAction);
    }

    /**
     * Builds a fresh popup, fills in its title and text, and wires the close button to
     * dismissPopup and the action button to shareAndDismiss with the third resource id. It then
     * shows the popup centred over this fragment's view and dims what lies behind it.
     */
    private void showInfoPopup(@StringRes int titleResId,
                               @StringRes int textResId,
                               @StringRes final int shareSubjectResId) {
        final Activity activity = getActivity();

        // Inflated with no parent, so the popup's size comes from the width and height passed to
        // PopupWindow below, not from the layout's own root params.
        ViewGroup popupLayout = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(MiscResourceIds.popupInfo, null, false);

        TextView titleView = popupLayout.findViewById(LoadingHolder.popupTitle);
        titleView.setText(titleResId);

        TextView textView = popupLayout.findViewById(LoadingHolder.popupText);
        textView.setText(textResId);

        popupLayout.findViewById(LoadingHolder.popupClose)
                .setOnClickListener(this::dismissPopup);
        popupLayout.findViewById(LoadingHolder.popupAction)
                .setOnClickListener(v -> shareAndDismiss(activity, shareSubjectResId, v));

        // The popup spans the real screen width minus a 70 dp total margin; for example, on a
        // 1080-pixel-wide screen where dpToPx returns 210, the width is 870 pixels.
        Point screenSize = ViewUtils.getRealScreenSize(activity);

        int margins = ViewUtils.dpToPx(activity, 70);
        int width = screenSize.x - margins;

        // The last argument makes the popup focusable, so it receives key input such as the back
        // key.
        popupWindow = new PopupWindow(popupLayout,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);

        popupWindow.setElevation(popupLayout.getElevation());
        popupWindow.setAnimationStyle(ResourceIdsText.popupAnimation);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

        // Dimming runs after showAtLocation because the popup's root view has window layout params
        // only once it has been added to the window.
        applyDimBackground(popupWindow);
    }

    /**
     * The activity was captured when the popup was built; the resource id is resolved with
     * getString and handed to BrowserUtils.open before the popup closes.
     */
    private void shareAndDismiss(Activity activity,
                                 @StringRes int shareSubjectResId,
                                 View v) {
        BrowserUtils.open(activity,
                getString(shareSubjectResId));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void dismissPopup(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Adds FLAG_DIM_BEHIND to the popup window's params with a dim amount of 0.6 on a 0-to-1 scale
     * and re-applies them through the WindowManager. Any failure, such as root params of another
     * type, is logged and swallowed, so the popup stays shown without dimming.
     */
    private void applyDimBackground(PopupWindow popupWindow) {
        try {
            View containerView = popupWindow.getContentView();
            View rootView = containerView.getRootView();
            Context context = containerView.getContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) rootView.getLayoutParams();
            p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            p.dimAmount = 0.6f;
            wm.updateViewLayout(rootView, p);
        } catch (Throwable t) {
            Logger2.log(t);
        }
    }
}
