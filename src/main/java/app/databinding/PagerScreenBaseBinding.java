/*
 * Finds the pager screen's views by id name and stores six text views under two names each. The
 * same instance can then be read with the public challenge-detail names or the protected intro
 * names. The public constructor passes its lookups in a fixed order to the protected one. That
 * constructor assigns the first to challengesCount and captionText, the second to detailsHeader
 * and footerText, and the third through sixth to the date fields and to the title, subtitle, left
 * and right texts. setDetailsAlpha changes views at once. The other setters only record a value.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

/**
 * A pager screen: a pager with its page dots and progress, and text views around it. The
 * challenges list (layout pager_screen_base) names them after the challenge details; the walk
 * intro (PagerScreenBinding) after its titles. Views of pager_screen_base are found by their id
 * names.
 */
public class PagerScreenBaseBinding extends FoundViewsBinding {

    public final FenveriaTextView challengesCount;
    public final FenveriaTextView detailsHeader;
    public final FenveriaCirclePageIndicator pageIndicator;
    public final ViewPager challengesPager;
    public final ProgressBar progressBar;
    public final FenveriaTextView startDateLabel;
    public final FenveriaTextView startDate;
    public final FenveriaTextView endDateLabel;
    public final FenveriaTextView endDate;
    public final View detailsDivider;
    public final FenveriaTextView emptyView;

    // The same views under the names of the walk intro.
    protected final FenveriaTextView captionText;
    protected final FenveriaTextView footerText;
    protected final FenveriaTextView titleText;
    protected final FenveriaTextView subtitleText;
    protected final FenveriaTextView leftText;
    protected final FenveriaTextView rightText;

    protected int pageIndex;
    /**
     * Starts fully opaque. setFadeAlpha only stores the value and applies it to no view here.
     */
    protected float fadeAlpha = 1f;
    /**
     * Defaults to true. setShowFirst only records the new value.
     */
    protected boolean showFirst = true;

    private boolean hasTeams;

    public PagerScreenBaseBinding(DataBindingComponent bindingComponent, View root) {
        // Argument order matters because the protected constructor matches by position, not by
        // name. Swapping two lookups swaps both names each view is stored under.
        this(bindingComponent, root, 0,
                find(root, "challengesCount"), find(root, "detailsHeader"), find(root, "pageIndicator"),
                find(root, "challengesPager"), find(root, "progressBar"), find(root, "startDateLabel"),
                find(root, "startDate"), find(root, "endDateLabel"), find(root, "endDate"),
                find(root, "detailsDivider"), find(root, "emptyView"));
    }

    protected PagerScreenBaseBinding(Object bindingComponent, View root, int localFieldCount,
                                     FenveriaTextView first, FenveriaTextView second,
                                     FenveriaCirclePageIndicator pageIndicator, ViewPager pager,
                                     ProgressBar progressBar, FenveriaTextView third, FenveriaTextView fourth,
                                     FenveriaTextView fifth, FenveriaTextView sixth, View seventh,
                                     FenveriaTextView eighth) {
        super(bindingComponent, root);
        this.challengesCount = first;
        this.detailsHeader = second;
        this.pageIndicator = pageIndicator;
        this.challengesPager = pager;
        this.progressBar = progressBar;
        this.startDateLabel = third;
        this.startDate = fourth;
        this.endDateLabel = fifth;
        this.endDate = sixth;
        this.detailsDivider = seventh;
        this.emptyView = eighth;
        // The intro names alias the same view objects as the detail names. The page indicator,
        // pager, progress bar, divider and emptyView have no alias.
        this.captionText = first;
        this.footerText = second;
        this.titleText = third;
        this.subtitleText = fourth;
        this.leftText = fifth;
        this.rightText = sixth;
    }

    /**
     * Fades the details of the challenge shown (e.g. while the pager is swiped).
     */
    public void setDetailsAlpha(float alpha) {
        // Null entries are skipped, so a layout without some of these views still fades the rest.
        // challengesCount, the pager, its indicator, the progress bar and emptyView keep their
        // alpha. For example, setDetailsAlpha(0.5f) leaves the six detail views half transparent.
        for (View view : new View[]{detailsHeader, startDateLabel, startDate, endDateLabel, endDate, detailsDivider}) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Whether the challenge shown is played in teams.
     */
    public void setHasTeams(boolean hasTeams) {
        this.hasTeams = hasTeams;
    }

    public boolean getHasTeams() {
        return hasTeams;
    }

    public void setFadeAlpha(float fadeAlpha) {
        this.fadeAlpha = fadeAlpha;
    }

    public void setShowFirst(boolean showFirst) {
        this.showFirst = showFirst;
    }
}
