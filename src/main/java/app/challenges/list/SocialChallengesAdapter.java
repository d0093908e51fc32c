/*
 * Shows the user's social challenges as a reorderable dashboard list with a rank badge on each
 * row, plus footer rows for adding a challenge and for the empty state. Data flows from
 * UserDataCache through loadChallenges, which replaces the challenges list, applies the saved
 * order in reorderChallenges and starts one rank request per challenge; those results fill the
 * ranks map and refresh single rows. Edit mode, switched by onEditModeChanged, copies the list,
 * shows delete buttons and the footer, and enables dragging through the host; commitEdit keeps the
 * new order and clearSelection brings back the copy. Every request is held in one
 * CompositeDisposable that is disposed when the adapter leaves its RecyclerView, and footerCount
 * must be recomputed with updateFooterCount whenever the list size or edit mode changes.
 */
package app.challenges.list;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Scheduler;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.common.ThemeUtils;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.UserDataCache;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DrawableUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.RoundTransformation;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import analytics.CacheManager;
import analytics.RequestType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import app.core.AppSettings;
import app.core.AttrIds;
import app.DrawableIds;
import app.IntegerIds;
import app.LayoutIds;
import app.core.ResourceIds;
import app.StringIds;
import app.core.StyleableIds;
import app.core.TrackerApplication;

import app.pager.ViewCallback;

import drag.DragHelper;

import de.greenrobot.event.EventBus;

import app.network3.ApiClient;

import retrofit2.Response;

import app.async.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.observers.DisposableObserver;

public class SocialChallengesAdapter extends DashboardAdapter {
    /**
     * The key is the class's simple name followed by the suffix, so it reads
     * SocialChallengesAdapterBUNDLE_KEY_CHALLENGES_TITLE; openChallengesList stores the list title
     * under it.
     */
    public static final String BUNDLE_KEY_CHALLENGES_TITLE = SocialChallengesAdapter.class.getSimpleName() + "BUNDLE_KEY_CHALLENGES_TITLE";
	/**
	 * Read once when the class loads, through the application singleton, so the application
	 * instance must exist before this class is first used; isAtLimit compares the list size
	 * against it.
	 */
	private final static int maxItems = TrackerApplication
			.getInstance()
			.getResources()
            .getInteger(IntegerIds.max_dashboard_challenges);
	/**
	 * The same object as host, passed in the constructor; it starts and stops drags and is handed
	 * to every DragViewHolder.
	 */
	private final DragHelper dragHelper;
	private final ViewCallback loadListener;
	private final DashboardView host;
	private View headerView;
	private boolean editMode;
	/**
	 * Holds every list, rank, team and leave request so that onDetachedFromRecyclerView can cancel
	 * them together.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Holds SocialChallenge objects in display order; positions below its size are challenge rows
	 * and the rest are footer rows. It is replaced, not cleared, on each load.
	 */
	private List challenges = new ArrayList<>();
	/**
	 * Maps a challenge id to the user's or team's rank. Entries are only put, never removed, so a
	 * rank from an earlier load keeps showing until a newer one overwrites it.
	 */
	private Map ranks = new HashMap<>();
	/**
	 * Copy taken when edit mode turns on; clearSelection puts it back as the live list.
	 */
	private List challengesSnapshot = new ArrayList<>();
	/**
	 * Static and backed by one thread, so challenge loads and leave requests from every adapter
	 * instance run one after another, in the order they were subscribed.
	 */
	private static final Scheduler ioScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
	/**
	 * Tracks the current list request so loadChallenges can skip starting a second one; the
	 * observer disposes itself when it finishes, which reopens the guard.
	 */
	private Disposable challengesDisposable;
	/**
	 * Challenges with a leave request in flight; a challenge is added before its request and
	 * removed on success or error, which blocks a second leave for the same challenge.
	 */
	private Set joiningChallenges = new HashSet<>();
	/**
	 * Number of rows after the challenges: 2 when the list is empty (add row and empty text), 1
	 * otherwise, 0 once the list reaches maxItems.
	 */
	private int footerCount;
	private View.OnClickListener footerClickListener = SocialChallengesAdapter::openChallengesList;

	public SocialChallengesAdapter(
            DashboardView host,
			RecyclerView recyclerView,
            View headerView,
			ViewCallback loadListener) {

		this.host = host;
		// The host must also act as the drag helper; it serves both roles.
		dragHelper = host;

		this.headerView = headerView;
		this.headerView.setVisibility(View.VISIBLE);

		this.loadListener = loadListener;

		// Stable ids are off, so rows are matched by position; this is why the notify calls below
		// pass indexes.
		setHasStableIds(false);
	}

    /**
     * Reads the dashboard theme and colours the add-challenge footer row. If the theme has no
     * dashboard style it logs and returns, leaving the layout's default colours.
     */
    private void applyFooterStyle(ViewGroup listItemView, View itemView) {
        Context context = itemView.getContext();
        int styleResId = ThemeUtils.resolveStyle(context, AttrIds.dashboardStyle);
        if (styleResId <= 0) {
            Logger2.warn("Cannot find me dashboard style");
            return;
        }
        ContextWrapper contextWrapper = new ContextWrapper(context);
        android.content.res.Resources.Theme theme = contextWrapper.getTheme();
        // The style must define the text and icon colour attributes: a missing one gives the
        // resource id -1, and ContextCompat.getColor throws Resources.NotFoundException for it.
        TypedArray styledAttributes = theme.obtainStyledAttributes(
                styleResId,
                StyleableIds.DashboardStyle
        );
        if (styledAttributes == null) {
            return;
        }
        int headerBackground = styledAttributes.getColor(StyleableIds.DashboardStyle_logoColor, Color.WHITE);
        int primaryDark = ContextCompat.getColor(context, styledAttributes.getResourceId(StyleableIds.DashboardStyle_primaryTextColor, -1));
        int primaryLight = ContextCompat.getColor(context, styledAttributes.getResourceId(StyleableIds.DashboardStyle_secondaryTextColor, -1));
        int accent = ContextCompat.getColor(context, styledAttributes.getResourceId(StyleableIds.DashboardStyle_iconBackground, -1));
        // The TypedArray is recycled only after every value has been read, because values can't be
        // read from it once it is recycled.
        styledAttributes.recycle();

        ImageView logoIcon = itemView.findViewById(ResourceIds.logo);
        logoIcon.setImageDrawable(
                DrawableUtils.tint(
                        context,
                        ContextCompat.getDrawable(context, DrawableIds.ic_logo),
                        headerBackground
                )
        );

        itemView.findViewById(ResourceIds.logo).setVisibility(View.VISIBLE);
        TextView titleView = itemView.findViewById(ResourceIds.title);
        TextView badgeView = itemView.findViewById(ResourceIds.rank);
        // The coloured dashboard uses full theme colours; the other branch turns the icon
        // background and title to half opacity instead.
        if (AppSettings.isColoredDashboard()) {
            FenveriaImageView actionIconView = itemView.findViewById(ResourceIds.action_icon);
            badgeView.setTextColor(primaryDark);
            titleView.setTextColor(primaryLight);
            actionIconView.setImageDrawable(
                    DrawableUtils.tint(
                            context,
                            context.getResources().getDrawable(DrawableIds.ic_action),
                            primaryLight
                    )
            );
            logoIcon.setBackground(
                    DrawableUtils.tint(
                            context,
                            context.getResources().getDrawable(DrawableIds.bg_circle),
                            accent
                    )
            );
        } else {
            ActivityTypeIconView activityIcon = itemView.findViewById(ResourceIds.activity_icon);
            activityIcon.setBackground(
                    DrawableUtils.tint(
                            context,
                            context.getResources().getDrawable(DrawableIds.bg_circle),
                            Color.argb(127, Color.red(accent), Color.green(accent), Color.blue(accent))
                    )
            );
            // Reuses the title's current colour with alpha 127, then copies the result to the
            // badge so both fade alike.
            titleView.setTextColor(Color.argb(127, Color.red(titleView.getCurrentTextColor()), Color.green(titleView.getCurrentTextColor()), Color.blue(titleView.getCurrentTextColor())));
            badgeView.setTextColor(titleView.getCurrentTextColor());
        }
    }

    /**
     * Fills a challenge row: name, rank badge, image or icon, and the touch and click handlers. It
     * runs on every bind, so the listeners are replaced each time a holder is reused.
     */
    private void bindChallengeItem(DragViewHolder viewHolder, SocialChallenge challenge) {
		viewHolder.setDragEnabled(true);
		View itemView = viewHolder.getItemView();
		TextView nameView = itemView.findViewById(ResourceIds.title);
        TextView statusView = itemView.findViewById(ResourceIds.rank);
		nameView.setText(challenge.getName());
		// Individual challenges count participants and team challenges count teams, so the badge
		// denominator matches whatever the rank refers to.
		int participantCount = ChallengeUtils.isIndividual(challenge) ? challenge.getParticipantCount() : challenge.getTeamCount();
        Object rank = ranks.get(challenge.getId());
        // The badge reads rank, a six-per-em space, a slash, another such space, and the count:
        // rank 3 of 12 shows as 3 / 12, and a challenge with no rank yet shows - / 12.
        statusView.setText(String.valueOf(rank == null ? "-" : rank) + "\u2006/\u2006" + String.valueOf(participantCount));
		updateRowState(viewHolder, itemView, challenge);
		SocialChallengesAdapter adapter = this;
		// The lambdas capture this viewHolder and challenge, which is why they are set again on
		// each bind rather than once at creation.
		itemView.setOnTouchListener((v, event) -> adapter.onItemTouch(viewHolder, v, event));
		itemView.setOnClickListener(view -> adapter.onChallengeClicked(itemView, challenge, view));
	}

    /**
     * Sets up the add-challenge row once, when its holder is created; bindPosition only disables
     * drag on footer rows, so this content is kept when the holder is recycled.
     */
    private void bindFooterItem(ViewGroup parent, ViewGroup listItemView) {
		listItemView.setOnClickListener(footerClickListener);
        TextView titleView = listItemView.findViewById(ResourceIds.title);
        TextView badgeView = listItemView.findViewById(ResourceIds.rank);
		listItemView.findViewById(ResourceIds.logo).setVisibility(View.VISIBLE);
		// A placeholder badge in the same slot that challenge rows use for rank and count.
		badgeView.setText("—/—");
		titleView.setText(StringIds.add_challenge);
        applyFooterStyle(parent, listItemView);
	}

	/**
	 * Fetches a challenge's participants and finds the current user among them. For individual
	 * challenges the user's rank is stored directly; for team challenges the user's team is looked
	 * up next with loadTeamRank.
	 */
	private void loadParticipantRank(SocialChallenge challenge) {
		disposables.add((Disposable)
				UserDataCache.INSTANCE
						.getChallengeParticipants(challenge)
						.subscribeOn(ApiClient.createScheduler())
						.observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onError(Throwable t) {
                                Logger2.error(t);
                            }

                            @Override
                            public void onComplete() {

                            }

                            private void handleResult(ChallengeParticipantResult result) {
                                DBUserProfile currentUserProfile = DataRepository.getCurrentUserProfile();
                                // Without a signed-in profile or its id there is no way to pick
                                // the user's entry, so no rank is stored and the badge keeps
                                // showing -.
                                if (currentUserProfile == null) {
                                    return;
                                }
                                String userId = currentUserProfile.getFenveriaId();
                                if (userId == null || result == null || result.getData() == null) {
                                    return;
                                }
                                for (ChallengeParticipant challengeParticipant : result.getData()) {
                                    // The loop stops at the first entry whose subject id matches
                                    // the user, whichever branch runs.
                                    if (userId.equals(challengeParticipant.getSubject().getId())) {
                                        if (ChallengeUtils.isIndividual(challenge)) {
                                            // A rank is stored only if the participant has at
                                            // least one non-null value, so a participant with no
                                            // recorded values keeps the - badge.
                                            if (CommonUtils.hasNonNullElement(challengeParticipant.getValues())) {
                                                ranks.put(challenge.getId(), challengeParticipant.getRank());
                                                // Refreshes just the row whose challenge is this
                                                // one; if the list has since been replaced and no
                                                // longer holds it, nothing is redrawn.
                                                notifyChallengeChanged(challenge);

                                            }
                                            return;
                                        } else {
                                            Team userTeam = challengeParticipant.getTeam();
                                            if (userTeam != null) {
                                                loadTeamRank(challenge, userTeam);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNext(Object serializable) {
                                handleResult((ChallengeParticipantResult) serializable);
                            }
                        }));
	}

    /**
     * Starts one list request unless one is already running; showProgress only chooses which
     * setFabVisible call is made before the request starts.
     */
    private void loadChallenges(boolean showProgress) {

		if (challengesDisposable == null || challengesDisposable.isDisposed()) {
			boolean isListEmpty = challenges.isEmpty();

			// Only the very first load, when nothing is loaded and no request has ever run, sets
			// the footer count up front, so the empty-state rows can show while loading.
			if (isListEmpty && challengesDisposable == null) {
				updateFooterCount();
				host.setFabVisible(true, false);
			} else if (!showProgress) {
				host.setFabVisible(true, true);
			}

			// The list is fetched, its media synced through ChallengeService, run on the shared
			// single-thread scheduler and delivered on the main thread, where the list and the
			// adapter are changed.
			challengesDisposable = (Disposable)
				UserDataCache.INSTANCE
						.getChallenges()
						.flatMap(ChallengeService.getInstance()::syncChallengeMedia)
						.subscribeOn(ioScheduler)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeWith(new DisposableObserver() {
							@Override
                            public void onError(Throwable t) {
                                // Disposing the observer lets the isDisposed check above pass next
                                // time, so a failed load can be retried by the next call.
                                dispose();
                                Logger2.error(t);
                                host.setFabVisible(false, true);
							}

							@Override
							public void onComplete() {
								dispose();
								// Recomputed before notifyDataSetChanged so getItemCount already
								// sees the new list size; for example a load of zero challenges
								// outside edit mode leaves two footer rows.
								updateFooterCount();

								notifyDataSetChanged();
								loadListener.onView(host);
								host.setFabVisible(false, true);
							}

							private void handleResult(ChallengesResult result) {
								if (result != null && result.getData() != null) {
									// An empty or missing result leaves the previous list in
									// place; a non-empty one replaces it and is then put in saved
									// order.
									challenges = result.getData();
									reorderChallenges();
								}
							}

							@Override
							public void onNext(Object serializable) {
								handleResult((ChallengesResult) serializable);
							}
						});
			disposables.add(challengesDisposable);
		}
	}

	/**
	 * Loads the user's team and stores its rank under the challenge id, the same key the
	 * individual branch uses, so the badge reads the same way.
	 */
	private void loadTeamRank(SocialChallenge challenge, Team userTeam) {
		disposables.add((Disposable)
				UserDataCache.INSTANCE.getChallengeTeam(userTeam)
                        .compose(PaginatedRequests.asyncTransformer())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onError(Throwable t) {
                                Logger2.error(t);
                            }

                            @Override
                            public void onComplete() {

                            }

                            private void handleTeam(ChallengeTeam challengeTeam) {
                                // As for individuals, a team with no non-null values keeps the -
                                // badge.
                                if (CommonUtils.hasNonNullElement(challengeTeam.getValues())) {
                                    ranks.put(challenge.getId(), challengeTeam.getRank());
                                    notifyChallengeChanged(challenge);
                                }
                            }

                            @Override
                            public void onNext(Object serializable) {
                                handleTeam((ChallengeTeam) serializable);
                            }
                        }));
	}

	/**
	 * Starts a drag as soon as a finger goes down in edit mode. Returning false lets the click
	 * listener and the view's own touch handling still run.
	 */
	private boolean onItemTouch(DragViewHolder viewHolder, View view, MotionEvent event) {
		if (editMode && MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
			dragHelper.startDrag(viewHolder);
		}
		return false;
	}

	/**
	 * Clicks open the details screen only outside edit mode, so tapping a row while rearranging
	 * doesn't leave the dashboard.
	 */
	private void onChallengeClicked(View itemView, SocialChallenge challenge, View clickedView) {
		if (!editMode) {
			SocialChallengesDetailsActivity.start(itemView.getContext(), challenge);
		}
	}

	/**
	 * Static so it can serve as the method reference in footerClickListener; the title string goes
	 * in the bundle under BUNDLE_KEY_CHALLENGES_TITLE.
	 */
	private static void openChallengesList(View itemView) {
		Context context = itemView.getContext();
		Bundle bundle = new Bundle();
		bundle.putString(
                BUNDLE_KEY_CHALLENGES_TITLE,
				itemView.getResources().getString(StringIds.challenges_title)
		);
		ActivityWithArrowBack.startWithParams(context, 43978, bundle);
	}

	/**
	 * Compares the challenge's id with the given string; the id must not be null, since equals is
	 * called on it.
	 */
	private static boolean matchesId(String title, SocialChallenge challenge) {
		return challenge.getId().equals(title);
	}

	private void onLeaveConfirmed(SocialChallenge challenge, DialogInterface dialog, int which) {
		leaveChallenge(challenge);
	}

	private void onLeaveClicked(SocialChallenge challenge, View clickedView) {
		showLeaveDialog(challenge);
	}

	/**
	 * Sends a leave request only if none is pending for this challenge and the challenge is still
	 * in the list, so repeated taps on the delete button send one request.
	 */
	private void leaveChallenge(SocialChallenge challenge) {
		if (!joiningChallenges.contains(challenge) && challenges.indexOf(challenge) != -1) {
			joiningChallenges.add(challenge);
			host.setFabVisible(true, true);
			disposables.add((Disposable)
					ChallengeService.getInstance()
							.deleteSelfParticipation(challenge)
							.subscribeOn(ioScheduler)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeWith(new DisposableObserver() {
                                @Override
                                public void onError(Throwable t) {
                                    Logger2.error(t);
                                    // On failure the challenge is unmarked and the list reloaded
                                    // from the server, so the rows match the server's state, and a
                                    // network error message is shown.
                                    joiningChallenges.remove(challenge);
                                    // setFabVisible(false, true) is called only once every pending
                                    // leave has finished, since several can run at once.
                                    if (joiningChallenges.isEmpty()) {
                                        host.setFabVisible(false, true);
                                    }

                                    loadChallenges(false);

                                    com.ralnoto.tracker.legacy.utils.ErrorUtils.showMessage(
                                            host,
                                            host.getContext().getString(StringIds.network_error)
                                    );
                                }

                                @Override
                                public void onComplete() {
                                    int index = challenges.indexOf(challenge);
                                    // The index is looked up again because the list may have been
                                    // replaced by a reload while the request ran; if the challenge
                                    // is gone nothing is removed.
                                    if (index != -1) {
                                        challenges.remove(index);
                                        int oldFooterCount = footerCount;
                                        updateFooterCount();
                                        // A change in footer rows means more than one row changed,
                                        // so the whole list is redrawn. For example leaving the
                                        // last challenge moves footerCount from 1 to 2, and
                                        // leaving one at maxItems moves it from 0 to 1; otherwise
                                        // one removal is enough.
                                        if (footerCount != oldFooterCount) {
                                            notifyDataSetChanged();
                                        } else {
                                            notifyItemRemoved(index);
                                        }
                                    }

                                    joiningChallenges.remove(challenge);
                                    if (joiningChallenges.isEmpty()) {
                                        host.setFabVisible(false, true);
                                        // Posted once after the last pending leave;
                                        // ChallengeJoinEvent is the event type that onEvent below
                                        // handles, by clearing the cache and reloading.
                                        EventBus.getDefault().post(new ChallengeJoinEvent());

                                    }
                                }

                                private void handleResponse(Response response) {

                                }

                                @Override
                                public void onNext(Object serializable) {
                                    handleResponse((Response) serializable);
                                }
				            }));
		}
	}

	/**
	 * Chooses one of three looks: the thumbnail from its URL, rounded; a built-in photo drawable
	 * for challenges where isElvoNor is true; or an activity font icon. Exactly one of the two
	 * views is left visible.
	 */
	private void loadChallengeImage(ImageView imageView, String imageUrl, ActivityTypeIconView iconView, SocialChallenge challenge) {
		if (!TextUtils.isEmpty(imageUrl)) {
			imageView.setVisibility(View.VISIBLE);
			iconView.setVisibility(View.GONE);
			TrackerApplication.getInstance()
					.getPicasso()
					.load(imageUrl)
					.transform(new RoundTransformation())
					.into(imageView);
		} else {
			if (challenge.isElvoNor()) {
				iconView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				TrackerApplication.getInstance()
						.getPicasso()
						.load(DrawableIds.ic_photo_challenge)
						.transform(new RoundTransformation())
						.into(imageView);
			} else {
				imageView.setVisibility(View.GONE);
				iconView.setVisibility(View.VISIBLE);
				iconView.setTypeface(TrackerApplication.getInstance().getRegularFont());
				iconView.setIconCode(ChallengeUtils.getChallengeIcon(iconView.getContext(), challenge));
			}
		}
	}

	/**
	 * Refreshes a single row by looking up the challenge's current position; a challenge no longer
	 * in the list is ignored.
	 */
	private void notifyChallengeChanged(SocialChallenge challenge) {
		int index = challenges.indexOf(challenge);
		if (index != -1) {
			notifyItemChanged(index);
		}
	}

	// Orders the loaded challenges by the saved order; challenges not yet in it are appended.
	private void reorderChallenges() {
		List challengesOrder = TrackerApplication.getInstance().getSettings().getChallengesOrder();
		List challengeIds = new ArrayList<>();

		for (Object object : challenges) {
			SocialChallenge challenge = (SocialChallenge) object;
			challengeIds.add(challenge.getId());
		}

		// Worked example: saved order [b, x, a] and loaded ids [a, b, c]. Keeping only loaded ids
		// gives [b, a], the ids not yet saved are [c], and the final order is [b, a, c].
		challengesOrder.retainAll(challengeIds);
		// Removes every copy of each saved id, so a loaded list with a repeated id ends up with
		// that id once in the order, and one row for it.
		challengeIds.removeAll(challengesOrder);
		challengesOrder.addAll(challengeIds);

		List ordered = new ArrayList(challenges.size());
		for (Object next : challengesOrder) {
			String title = (String) next;
			// Each id maps to the first loaded challenge with that id; a null from findFirst is
			// passed over when ranks are loaded below.
			ordered.add(CollectionUtils.findFirst(challenges, challenge -> matchesId(title, (SocialChallenge) challenge)));
		}

		challenges = ordered;
		for (Object object : ordered) {
			SocialChallenge challenge = (SocialChallenge) object;
			if (challenge != null) {
				// Starts one rank request for each challenge after the order is set, so their row
				// refreshes find the challenges at their new positions.
				loadParticipantRank(challenge);
			}
		}
	}

	/**
	 * Needs an AppCompatActivity behind the host's context to show a dialog; without one the tap
	 * does nothing. Offline, a no-connection message replaces the confirm dialog, so no request is
	 * sent.
	 */
	private void showLeaveDialog(SocialChallenge challenge) {
		AppCompatActivity activity = AppUtils.getActivity(host.getContext());
		if (activity != null) {

			if (NetworkUtils.isOnline()) {
				SocialChallengesAdapter adapter = this;
				DialogHelper.getInstance().showConfirmDialog(
                        activity,
						activity.getString(StringIds.leave_challenge_title),
						activity.getString(StringIds.leave_challenge_message),
						(dialog, which) -> adapter.onLeaveConfirmed(challenge, dialog, which),
						StringIds.leave,
						StringIds.cancel
				);
			} else {
				DialogHelper.getInstance().showMessage(
						activity,
						activity.getString(StringIds.no_connection),
						activity.getString(StringIds.network_error)
				);
			}
		}
	}

	/**
	 * Switches a row between normal and edit looks. The holder remembers the last mode it drew, so
	 * the two drawables are toggled only when the mode changes, not on every bind.
	 */
	private void updateRowState(DragViewHolder viewHolder, View itemView, SocialChallenge challenge) {
		ImageView imageView = itemView.findViewById(ResourceIds.challenge_image);
		ActivityTypeIconView iconView = itemView.findViewById(ResourceIds.activity_icon);
		String imageUrl = AppUtils.findMediumHref(challenge.getMedia(), "thumbnail");
		ImageView iconImageView = itemView.findViewById(ResourceIds.delete_button);
		iconImageView.setVisibility(editMode ? View.VISIBLE : View.GONE);
		SocialChallengesAdapter adapter = this;
		// Set on each bind so the delete button always acts on the challenge now in this row.
		iconImageView.setOnClickListener(view -> adapter.onLeaveClicked(challenge, view));
		if (viewHolder.isEditing() != editMode) {
			Drawable drawable = iconImageView.getDrawable();
			// The delete and action icons get opposite flags, so one is in its edit state while
			// the other is not.
			DrawableUtils.toggleState(drawable, !editMode);
			if (CommonUtils.isNotEmpty(imageUrl)) {
				imageView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
			} else {
				iconView.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
			}
			ImageView actionIcon = itemView.findViewById(ResourceIds.action_icon);
			drawable = actionIcon.getDrawable();
			DrawableUtils.toggleState(drawable, editMode);
			actionIcon.setImageDrawable(drawable);
			viewHolder.setEditing(editMode);
		}

		// In edit mode both image and icon are hidden with INVISIBLE, which keeps their space so
		// the row layout doesn't shift when the delete button shows.
		if (!editMode) {
			loadChallengeImage(imageView, imageUrl, iconView, challenge);
		} else {
			imageView.setVisibility(View.INVISIBLE);
			iconView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Example: with no challenges and a limit above zero, footerCount is 2; with 4 challenges and
	 * a limit of 4 it is 0, since the at-limit check runs last and overrides either value.
	 */
	private void updateFooterCount() {
		footerCount = challenges.isEmpty() ? 2 : 1;

		if (isAtLimit()) {
			footerCount = 0;
		}
	}

	public boolean isAtLimit() {
		return challenges.size() >= maxItems;
	}

	/**
	 * Footer rows get their content when created, so binding one only switches off drag and clears
	 * the touch listener a reused challenge holder may carry.
	 */
	public void bindPosition(final DragViewHolder viewHolder, int position) {
		if (position < challenges.size()) {
			bindChallengeItem(viewHolder, (SocialChallenge) challenges.get(position));
		} else {
			viewHolder.setDragEnabled(false);
			viewHolder.getItemView().setOnTouchListener(null);
		}
	}

	@Override
	public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 0 is a challenge row, type 1 the add-challenge row on the same layout, and any
		// other type the no-challenges text.
		switch (viewType) {
			case 0:
				ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_dashboard_challenge, parent, false);
				bindHeader(viewGroup);
				return new DragViewHolder(viewGroup, dragHelper);
			case 1:
				viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_dashboard_challenge, parent, false);
				bindHeader(viewGroup);
				bindFooterItem(parent, viewGroup);
				return new DragViewHolder(viewGroup, dragHelper);
			default:
				viewGroup = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_dashboard_empty, parent, false);
                TextView titleView = viewGroup.findViewById(ResourceIds.empty_text);
				applyTextStyle(titleView);
				titleView.setText(StringIds.no_challenges);
				return new DragViewHolder(viewGroup, dragHelper);
		}
	}

	@Override
	public boolean canDropOver(RecyclerView.ViewHolder dragView, RecyclerView.ViewHolder hoverView) {
		// Rows can't be dropped onto the add row or the empty text, which keeps the footer after
		// all challenges.
		return hoverView.getItemViewType() != 1 && hoverView.getItemViewType() != 2;
	}

	@Override
	public void onItemSwiped(int position) {
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// A move is accepted only when the target is a challenge position; returning false stops
		// the drag helper from moving a row into the footer.
		if (toPosition < challenges.size()) {
			moveItem(challenges, fromPosition, toPosition);
			notifyItemMoved(fromPosition, toPosition);
			return true;
		}
		return false;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		// Keeps up to 12 spare challenge-row holders, since type 0 rows are the ones rebound most.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 12);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPosition((DragViewHolder) holder, position);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		// After this, the composite stays disposed; RxJava disposes anything later added to a
		// disposed CompositeDisposable at once, so loads started after this never deliver.
		this.disposables.dispose();
		this.joiningChallenges.clear();
	}

	/**
	 * Example: 3 challenges with footerCount 1 give 4 rows in edit mode and 3 otherwise; no
	 * challenges with footerCount 2 give 2 rows either way.
	 */
	@Override
	public int getItemCount() {
		if (editMode) {
			return challenges.size() + footerCount;
		} else if (challenges.isEmpty()) {
			return footerCount;
		}
		return challenges.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Positions past the challenges are counted from the list's end: offset 0 is the add row
		// (type 1), offset 1 the empty text (type 2), and anything outside footerCount falls back
		// to type 0.
		if (position < challenges.size()) {
			return 0;
		} else {
			int relativeIndex = position - challenges.size();
			if (relativeIndex < 0 || relativeIndex >= footerCount) {
				return 0;
			} else if (relativeIndex == 0) {
				return 1;
			} else if (relativeIndex == 1) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Colours a row's icon background, icon glyph, title and logo from the dashboard theme;
	 * without the style it logs and leaves the layout's colours.
	 */
	@Override
	protected void bindHeader(View headerView) {
		super.bindHeader(headerView);
		Context context = headerView.getContext();
		ActivityTypeIconView activityTypeIconView = headerView.findViewById(ResourceIds.activity_icon);
		TextView titleView = headerView.findViewById(ResourceIds.header_title);

		int styleResId = ThemeUtils.resolveStyle(context, AttrIds.dashboardStyle);
		if (styleResId <= 0) {
			Logger2.warn("Cannot find me dashboard style");
			return;
		}
		ContextWrapper contextWrapper = new ContextWrapper(context);
		android.content.res.Resources.Theme theme = contextWrapper.getTheme();
		TypedArray styledAttributes = theme.obtainStyledAttributes(
				styleResId,
				StyleableIds.DashboardStyle
		);
		if (styledAttributes == null) {
			return;
		}
		int iconFontBg = ContextCompat.getColor(context, styledAttributes.getResourceId(StyleableIds.DashboardStyle_iconFontBackground, -1));
		int iconFontColor = ContextCompat.getColor(context, styledAttributes.getResourceId(StyleableIds.DashboardStyle_iconFontColor, -1));
		int logoColor = styledAttributes.getColor(StyleableIds.DashboardStyle_logoColor, Color.WHITE);
		int headerTextColor = ContextCompat.getColor(context, styledAttributes.getResourceId(StyleableIds.DashboardStyle_primaryTextColor, -1));
		// Every value is read before recycle, as with the footer styling above.
		styledAttributes.recycle();

		activityTypeIconView.setBackground(
				DrawableUtils.tint(
						context,
						context.getResources().getDrawable(DrawableIds.bg_circle),
						iconFontBg
				)
		);
		activityTypeIconView.setFontIconColor(iconFontColor);
		titleView.setTextColor(headerTextColor);
		ImageView logoIcon = headerView.findViewById(ResourceIds.logo);
		logoIcon.setImageDrawable(
				DrawableUtils.tint(
						context,
						ContextCompat.getDrawable(context, DrawableIds.ic_logo),
						logoColor
				)
		);
	}

	@Override
	public int getSelectedCount() {
		return challenges.size();
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public void resetItems() {
		loadChallenges(true);
	}

	@Override
	public void setEditMode(boolean forceRefresh) {
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_GOALS);
        UserDataCache.INSTANCE.clearData();
		loadChallenges(forceRefresh);
	}

	@Override
	public void clearSelection() {
		// Points the live list at the copy rather than copying it again, so later moves also
		// change that copy until edit mode is entered again and a new copy is made.
		challenges = challengesSnapshot;
		notifyDataSetChanged();
	}

	@Override
	public void commitEdit() {
		// Saves the current list, in its dragged order, as the order reorderChallenges applies on
		// the next load.
		TrackerApplication.getInstance()
						  .getSettings()
						  .saveChallengesOrder(challenges);
	}

    @Override
    public void onEditModeChanged(boolean enabled) {
        editMode = enabled;
        // The footer count is recomputed before the full refresh because the row count depends on
        // editMode: a non-empty list gains its footer row only in edit mode.
        updateFooterCount();
        if (enabled) {
            // A copy, so drags in edit mode don't alter it and clearSelection can restore the
            // earlier order.
            challengesSnapshot = new ArrayList<>(challenges);
        } else {
            // Ends any drag still in progress when leaving edit mode, so no row is left mid-move.
            dragHelper.stopDrag();
        }
        notifyDataSetChanged();
    }

    @Override
	public void onEvent(ChallengeJoinEvent event) {
        // The cache is cleared first so the reload fetches from the network; the call is skipped
        // if a list request is already running.
        UserDataCache.INSTANCE.clearData();
        loadChallenges(true);
	}
}
