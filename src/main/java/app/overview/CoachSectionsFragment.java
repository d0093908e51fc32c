/*
 * Shows the coach landing screen: it sets the action bar title, hosts a list of coach sections in
 * a child fragment, tints the header from the current theme, and logs a screen-open analytics
 * event. The fragment itself is the click listener of the list entries, so taps come back to
 * onClick. onClick starts the chat, goals or main coach screen depending on the clicked view's id.
 * onViewCreated runs all of this setup once the layout from onCreateView has been inflated.
 */
package app.overview;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.coach.CoachChatActivity;
import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.NavigationSectionFragment;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;

import navigation.ActivityClassProvider;

import app.core.AttrIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.MiscResourceIds;
import app.core.StyleableIds;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

public class CoachSectionsFragment extends Fragment implements View.OnClickListener {
    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static CoachSectionsFragment newInstance() {
        final Bundle args = new Bundle();

        CoachSectionsFragment fragment = new CoachSectionsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Opts into options-menu callbacks, though this class adds no menu items itself.
        setHasOptionsMenu(true);

        return inflater.inflate(MiscResourceIds.fragment_coach_sections, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // The host is cast without a check, so this fragment must live in an AppCompatActivity; a
        // missing support action bar just leaves the title unchanged.
        final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ResourceIds.coach_title);
        }

        FragmentManager childFragmentManager = getChildFragmentManager();
        final FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        // The section list lives in a child fragment, and replace swaps out any copy already in
        // sections_container instead of stacking a second one when the view is created again.
        Fragment sectionsFragment = createSectionsFragment();
        fragmentTransaction.replace(ResourceIds2.sections_container, sectionsFragment);
        FragmentTransactions.commitSafely(fragmentTransaction);

        // Runs after the layout exists, because it looks up the header views inside it.
        applyToolbarColors(view);

        // Records a screen open, passing this class as both arguments of TrackingState.
        TrackerApplication.getInstance2().getAnalytics()
                .trackEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(getClass(), getClass()));
    }

    /**
     * Builds a header item followed by three entries that report clicks back to this fragment;
     * onClick compares the clicked view's id with these same resource ids. Protected so a subclass
     * can supply a different list.
     */
    protected Fragment createSectionsFragment() {
        NavigationSectionDataItem[] sections = new NavigationSectionDataItem[] {
                new NavigationSectionDataItem(ResourceIds.coach_sections_title, false, true),
                new NavigationSectionDataItem(ResourceIds.coach_section_main, 0, 0, false, this),
                new NavigationSectionDataItem(ResourceIds.coach_section_chat, 0, 0, false, this),
                new NavigationSectionDataItem(ResourceIds.coach_section_goals, 0, 0, false, this),
        };

        return NavigationSectionFragment.newInstance(sections);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id that matches none of the branches does nothing.
        int id = v.getId();

        if (id == ResourceIds.coach_section_main) {
            ActivityClassProvider.getInstance().open(getActivity());
        } else if (id == ResourceIds.coach_section_chat) {
            // Opens chat across all coach categories, with null as the state argument.
            CoachChatActivity.startWithState(
                    getActivity(),
                    Category.ALL_COACH_CATEGORIES,
                    null
            );
        } else if (id == ResourceIds.coach_section_goals) {
            // Goals open preset to the movement category.
            CoachGoalsUnifiedViewActivity.startWithCategory(
                    getActivity(),
                    Category.MOVEMENT
            );
        } else if (id == ResourceIds.coach_section_more) {
            ActivityWithArrowBack.start(getActivity(), 43971);
        }
    }

    /**
     * Reads the background and title colors from the style that the theme names under
     * coachHeaderStyle, then paints the header view and its title with them. If the theme gives no
     * such style (an id of 0 or below), it logs and returns, leaving the layout's own colors.
     */
    private void applyToolbarColors(View view) {
        Context context = view.getContext();
        int resId = BrandingHelper.getAttrResId(context, AttrIds.coachHeaderStyle);
        if (resId <= 0) {
            Logger2.logInfo("Cannot find style");
            return;
        }

        TypedArray cw = new ContextWrapper(context).getTheme().obtainStyledAttributes(
                resId,
                StyleableIds.CoachHeader
        );

        if (cw == null) {
            return;
        }
        int colorPrimary = ContextCompat.getColor(context, cw.getResourceId(StyleableIds.CoachHeader_background, -1));
        int colorText = ContextCompat.getColor(context, cw.getResourceId(StyleableIds.CoachHeader_titleColor, -1));

        // Recycled as soon as both resource ids are read; the TypedArray must not be used after
        // this.
        cw.recycle();

        view.findViewById(ResourceIds2.coach_header).setBackgroundColor(colorPrimary);
        ((TextView) view.findViewById(ResourceIds2.coach_header_title)).setTextColor(colorText);
    }
}
