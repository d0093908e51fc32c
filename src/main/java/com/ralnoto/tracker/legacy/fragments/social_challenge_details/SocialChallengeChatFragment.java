/*
 * Shows a quiz challenge as a child details fragment, a general header view and a reversed chat
 * list of quiz questions inside a nested scroll area. onCreateView builds the presenter and asks
 * it to load the challenge by id, passing onChallengeChanged as its change callback; that callback
 * builds the adapter and calls loadNotifications. Each fetched notification has its inputs sorted,
 * shuffled and trimmed in handleNotifications so that only a few answered items and one pending
 * question reach the adapter. Answer and skip callbacks post to CoachDataRepository and, on
 * success, reload with an attempt number capped by maxAttempts. EventBus is registered in onResume
 * and unregistered in onStop, and a shared global layout listener scrolls the nested view to its
 * end until the user touches it.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.events.ChallengeJoinEvent;
import com.ralnoto.tracker.legacy.model.events.ChatScrollToQuestionEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.SocialChallengeNotifications;
import com.ralnoto.tracker.legacy.network.service.CoachDataRepository;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.HttpStatusUtils;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;
import com.ralnoto.tracker.legacy.view.challenges.SocialChallengesGeneralView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.reactivex.internal.functions.Functions;

import io.reactivex.internal.observers.LambdaObserver;

import app.core.R;

import app.chat.ui.CoachMessageAdapter;

import app.ui.action.ChallengeAdapter;

import refresh.Refreshable2;

import io.reactivex.observers.DisposableObserver;

/**
 * A fragment that displays a quiz social challenge with its chat messages and handles user interaction.
 */
public class SocialChallengeChatFragment extends BaseFragment implements Refreshable2 {

    private SocialChallengesGeneralView generalView;
    private SocialChallengeDetailsPresenter presenter;
    private ChallengeAdapter adapter;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScroll;
    private RelativeLayout rootLayout;
    private ScrollView scrollView;

    /**
     * challengeId and teamId come from the arguments, or from saved state when the arguments lack
     * them, and are written back in onSaveInstanceState.
     */
    private String challengeId;
    private String teamId;
    /**
     * Key of the pending question shown last; trimAfterIndex uses it to keep that same question in
     * front after a reshuffle, and null means no question is pinned.
     */
    private String lastKey;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * maxAttempts caps the number createSubscriber hands out; attempts grows by one per answer or
     * skip and is never reset, so from the third callback on every reload passes 3.
     */
    private int maxAttempts = 3;
    private int attempts = 0;
    /**
     * Keys are added in onSkipped in the order of skipping, and compareInputs uses that order to
     * rank inputs that have a response.
     */
    private List<String> answeredKeys = new ArrayList<>();

    /**
     * Held as one instance so the same listener object can be removed and re-added on the scroll
     * view's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onGlobalLayout;

    /**
     * Handles an event when a user joins a social challenge.
     *
     * @param event the join challenge event
     */
    public void onEventMainThread(ChallengeJoinEvent event) {
        // Joining starts from a clean state: saved feedback is cleared and notifications reload
        // with attempt 0, so no earlier answered items are kept.
        UserFeedbackView.clearSavedState();
        loadNotifications(0);
        if (event != null && event.getSocialChallenge() != null) {
            presenter.updateGeneralView(event.getSocialChallenge());
        }
    }

    /**
     * Handles an event to scroll to a question in the chat.
     *
     * @param event the chat scroll event
     */
    public void onEventMainThread(ChatScrollToQuestionEvent event) {
        // Acts only for an event flagged as a just-joined quiz, moving the outer scroll view to
        // the nested view's current offset.
        if (event != null && event.isJustJoinedQuiz() && scrollView != null) {
            scrollView.scrollTo(0, nestedScroll.getScrollY());
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_social_challenge_card_details;
    }

    @Override
    public void refresh() {
        // handled by presenter
        presenter.refresh();
        // handled by children fragments
        notifyVisibleChildren();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_social_challenge_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            recyclerView = view.findViewById(R.id.recyclerViewChat);
            // The list scrolls together with its enclosing scroll container instead of on its own.
            recyclerView.setNestedScrollingEnabled(false);
            ProgressBar progressBar = view.findViewById(R.id.defaultProgress);
            TextView textMessage = view.findViewById(R.id.textMessage);
            generalView = new SocialChallengesGeneralView(getActivity());
            generalView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            generalView.setActivitiesViewVisibility(View.GONE);

            // The adapter does not exist until the presenter invokes onChallengeChanged, so the
            // code that uses adapter depends on that callback having run.
            presenter = new SocialChallengeDetailsPresenter((AppCompatActivity) getActivity(), recyclerView, progressBar, textMessage,
                    generalView, this::onChallengeChanged);

            Bundle args = getArguments();
            // Arguments take priority; savedInstanceState is dereferenced only when the arguments
            // lack the key, so it must be non-null in that case.
            challengeId = (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_ID"))
                    ? args.getString("ChallengeUtils:KEY_CHALLENGE_ID")
                    : savedInstanceState.getString("ChallengeUtils:KEY_CHALLENGE_ID");
            teamId = (args != null && args.containsKey("ChallengeUtils:KEY_CHALLENGE_TEAM_ID"))
                    ? args.getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID")
                    : savedInstanceState.getString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID");
            presenter.loadChallengeById(challengeId);

            nestedScroll = view.findViewById(R.id.coach_sub_page_detail_content_nested_scroll_view);
            scrollView = view.findViewById(R.id.coach_sub_page_detail_content_scroll_view);
            rootLayout = view.findViewById(R.id.coach_sub_page_detail_content_root_view);
            // Any touch on the nested view stops the automatic scroll-to-end (see onScrollTouch).
            nestedScroll.setOnTouchListener(this::onScrollTouch);

        } else {
            // something has gone terribly wrong at this point, so just log it and return
            Logger2.logInfo("Unable to create view for quiz challenge");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending requests so their callbacks cannot touch the views after destruction.
        disposables.clear();
        if (presenter != null) presenter.dispose();
        // Removes the shared listener; handleNotifications may have re-added it even after a touch
        // removed it.
        if (scrollView != null) scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Handle item selection
        if (id == R.id.action_item_edit) {
            presenter.openEditActivity();
            return true;
        } else if (id == R.id.action_item_delete) {
            presenter.confirmDelete();
            return true;
        } else if (id == R.id.action_item_refresh) {
            refresh();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem editItem = menu.findItem(R.id.action_item_edit);
        MenuItem refreshItem = menu.findItem(R.id.action_item_refresh);
        MenuItem joinItem = menu.findItem(R.id.action_item_join);
        MenuItem deleteItem = menu.findItem(R.id.action_item_delete);
        MenuItem leaveItem = menu.findItem(R.id.action_item_leave);

        // Leave and refresh are always hidden; edit needs an editable challenge that has not
        // ended, delete needs only an editable one, and join follows presenter.canJoin().
        leaveItem.setVisible(false);
        refreshItem.setVisible(false);
        editItem.setVisible(presenter.isEditable() && !ChallengeUtils.hasEnded(presenter.getChallenge()));
        deleteItem.setVisible(presenter.isEditable());
        joinItem.setVisible(presenter.canJoin());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarded because onResume runs on every return to the screen, and EventBus rejects
        // registering an already registered subscriber.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        savedInstanceState.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", teamId);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so events reach this fragment only while it is
        // started.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        if (adapter != null) adapter.resetAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The details child fragment is inserted once the view exists, and the nested view's
        // height is fixed after generalView has a measured height.
        showDetailsFragment(challengeId);
        ViewUtils.runOnGlobalLayout(generalView, this::adjustScrollHeight);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Caps the nested view at the header's height plus margin, but not above the root height minus
     * margin; with header 600, margin 16 and root 1000, the height becomes min(616, 984) = 616.
     * Nothing changes while either value is zero or less, as before layout.
     */
    private void adjustScrollHeight() {
        int margin = (int) getResources().getDimension(R.dimen.coach_sub_page_detail_content_view_margin);
        int desiredItemsHeight = generalView.getHeight() + margin;
        int parentHeight = rootLayout.getHeight() - margin;
        if (desiredItemsHeight > 0 && parentHeight > 0 && nestedScroll != null) {
            ViewGroup.LayoutParams params = nestedScroll.getLayoutParams();
            params.height = Math.min(desiredItemsHeight, parentHeight);
            nestedScroll.setLayoutParams(params);
        }
    }

    private boolean onScrollTouch(View v, MotionEvent event) {
        if (scrollView != null)
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        // Returns false so the nested view still handles the touch and scrolls normally.
        return false;
    }

    /**
     * Each call takes the next attempt number, capped: the first call gives 1, the fourth gives
     * min(4, 3) = 3. Success reloads notifications with that number, errors go to onLoadError, and
     * completion clears saved feedback state.
     */
    private LambdaObserver createSubscriber() {
        int finalAttempts = Math.min(++attempts, maxAttempts);
        return new LambdaObserver(
                (Object o) -> onRefreshRequested(finalAttempts, o),
                (Object o) -> onLoadError(finalAttempts, (Throwable) o),
                () -> UserFeedbackView.clearSavedState(),
                Functions.emptyConsumer());
    }

    private void loadNotifications(int attempt) {
        // One timestamp serves both the request and the later handling, so both see the same
        // moment.
        Date now = new Date();
        disposables.add(SocialChallengeNotifications.fetchNutritionQuiz(presenter.getChallenge(), now)
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver<OptionalValue>() {
                    @Override
                    public void onNext(OptionalValue pendingAction) {
                        handleNotifications((NotificationDatum) pendingAction.value, now, attempt);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Load errors are only logged, and the chat keeps whatever it already
                        // shows.
                        Logger2.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                }));
    }

    private void handleNotifications(NotificationDatum notification, Date currentDate, int attempt) {
        // Removed and then re-added so the listener is registered once, and a new layout again
        // scrolls to the end even after a touch removed it.
        if (scrollView != null) {
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        if (notification != null) {
            SocialChallenge challenge = presenter.getChallenge();
            String startTime = CommonUtils.nullToEmptyString(challenge.getStartTime());
            // Start of the day of the challenge's start time, used only in the "starts on" toast.
            Date today = new Date(DateUtils2.startOfDay(DateUtils2.parseIsoDateSafe(startTime).getTime()));
            boolean restart = false;
            if (ChallengeUtils.hasEnded(challenge)) {
                showEmptyMessages();
                ToastUtils.showToast(getContext(), R.string.notification_challenge_info_ended);
            } else if (!ChallengeUtils.hasStarted(challenge)) {
                showEmptyMessages();
                ToastUtils.makeToast(getContext(), getString(R.string.notification_challenge_info_starts_on) + " " + DateUtils2.formatDateWithPattern(getString(R.string.format_date_long), today));
            } else if (notification.getInputs() != null) {
                final List<NotificationDatum> data = new ArrayList<>();
                data.add(notification);
                List<MessageInput> inputs = CommonUtils.firstNonNull(notification.getInputs(), new ArrayList<>());
                // After sorting, inputs with a response come first, in answeredKeys order, and
                // inputs with no response follow.
                sortInputs(inputs);
                MessageInput latestInput = MessageUtils.getLastAnsweredInput(notification.getInputs());
                // With no last answered input, or one whose response is non-empty, a closing "no
                // more quizzes" input is appended and the restart branch is taken.
                if (latestInput == null || !CommonUtils.isNullOrEmptyText(latestInput.getResponse())) {
                    latestInput = new MessageInput.Builder().text(getString(R.string.notification_challenge_info_no_more_quizzes)).build();
                    inputs.add(latestInput);
                    restart = true;
                }
                // i is the index of the current question; the pending questions from i onward are
                // shuffled. For example, [A, B, C, D, E] with i = 2 may become [A, B, E, C, D].
                int i = inputs.indexOf(latestInput);
                Collections.shuffle(inputs.subList(i, inputs.size()));
                // Continuing the example: with lastKey C, C is swapped back to index 2 and D and E
                // are dropped, leaving [A, B, C]; attempt 1 then removes A, leaving [B, C].
                trimAfterIndex(inputs, i);
                removeLeadingItems(inputs, i, attempt);
                final CoachMessagesResponse coachMessagesResponse = new CoachMessagesResponse.CoachMessagesResponseBuilder().data(data).build();
                final CoachMessagesResponse emptyCoachMessagesResponse = new CoachMessagesResponse.CoachMessagesResponseBuilder().data(Collections.emptyList()).build();
                // A restart sends the data as the holder's second response with no header;
                // otherwise the data goes first, under a progress header.
                if (restart) {
                    adapter.clearHeaders();
                    adapter.updateMessages(new CoachMessagesHolder(emptyCoachMessagesResponse, coachMessagesResponse), false);
                } else {
                    // After trimming, the last element is the pending question, and it gets the
                    // progress header.
                    MessageInput firstInput = inputs.get(inputs.size() - 1);
                    addProgressHeader(firstInput, challenge, i);
                    adapter.updateMessages(new CoachMessagesHolder(coachMessagesResponse, emptyCoachMessagesResponse), true);
                    // Records the pending question's key so the next reload keeps it in front.
                    updateLastKey(inputs);
                }
            }
        } else {
            showEmptyMessages();
        }
    }

    /**
     * Orders inputs with a response before inputs without one. Two answered inputs keep the
     * order in which they were answered, as recorded in {@link #answeredKeys}.
     */
    private int compareInputs(MessageInput input, MessageInput input1) {
        // Reference equality: two null responses, or the very same response object, compare as
        // equal.
        if (input.getResponse() == input1.getResponse()) return 0;
        else if (input.getResponse() == null) return 1;
        else if (input1.getResponse() == null) return -1;

        // indexOf gives -1 for keys not in answeredKeys, so such inputs sort ahead of recorded
        // ones.
        int index = answeredKeys.indexOf(input.getKey());
        int index1 = answeredKeys.indexOf(input1.getKey());

        if (index < index1) return -1;
        else if (index > index1) return 1;
        else return 0;
    }

    /**
     * Keeps at most an items before index li: li = 4 and an = 1 give pos 3, so the first three go;
     * an = 0 removes everything before the pending question. removeAll drops every element equal
     * to one in the range.
     */
    private boolean removeLeadingItems(List<MessageInput> list, int li, int an) {
        int pos = li - an;
        if (pos > 0) {
            List<MessageInput> removables = new ArrayList<>(list.subList(0, pos));
            return list.removeAll(removables);
        }
        return false;
    }

    private boolean trimAfterIndex(List<MessageInput> list, int li) {
        // Acts only when something follows li: it first pulls lastKey's input, if found at or
        // after li, into position li, then removes all later elements.
        if (li + 1 < list.size()) {
            if (lastKey != null) {
                for (int i = li; i < list.size(); i++) {
                    if (lastKey.equals(list.get(i).getKey())) {
                        Collections.swap(list, i, li);
                        break;
                    }
                }
            }
            List<MessageInput> removables = new ArrayList<>(list.subList(li+1, list.size()));
            return list.removeAll(removables);
        }
        return false;
    }

    private void updateLastKey(List<MessageInput> inputs) {
        // Stays null when the list is empty, which leaves no question pinned for the next reload.
        lastKey = null;
        if (!inputs.isEmpty()) {
            MessageInput lastInput = inputs.get(inputs.size() - 1);
            lastKey = lastInput.getKey();
        }
    }

    private void showEmptyMessages() {
        final CoachMessagesResponse emptyCoachMessagesResponse = new CoachMessagesResponse.CoachMessagesResponseBuilder().data(Collections.emptyList()).build();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Empty content stacks from the end, as in setupAdapter.
        if (layoutManager != null) layoutManager.setStackFromEnd(true);
        adapter.updateMessages(new CoachMessagesHolder(emptyCoachMessagesResponse, emptyCoachMessagesResponse), false);
    }

    private void notifyVisibleChildren() {
        // Only visible children implementing Refreshable2 are refreshed; hidden ones are skipped.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment instanceof Refreshable2) {
                ((Refreshable2) fragment).refresh();
            }
        }
    }

    private void sortInputs(List<MessageInput> inputs) {
        // Collections.sort is stable, so inputs that compare equal keep their current order.
        Collections.sort(inputs, this::compareInputs);
    }

    private void setupAdapter() {
        // Each call replaces the adapter, and so drops the messages and headers shown before.
        adapter = new ChallengeAdapter(getActivity(), generalView, new CoachMessageAdapter.Callback() {
            @Override
            public void onAnswered(MessageDataHolder messageDataHolder) {
                // Marks the message completed with the current seen time via its self link;
                // success reloads through createSubscriber.
                Observable<NotificationDatum> notificationDatumObservable = CoachDataRepository.getInstance()
                        .postMessage3(messageDataHolder.getSelfLink()
                                , new NotificationDatum.Builder()
                                        .completed(true)
                                        .seenTime(DateUtils2.formatNow())
                                        .build());
                disposables.add(notificationDatumObservable.compose(PaginatedRequests.<NotificationDatum>asyncTransformer()).subscribeWith(createSubscriber()));
            }

            @Override
            public void onSkipped(MessageDataHolder messageDataHolder) {
                // A skip submits the inputs and records the first input's key, but only when the
                // inputs list is non-null, and get(0) needs it to be non-empty.
                Observable<NotificationDatum> notificationDatumObservable = CoachDataRepository.getInstance()
                        .submitInputs(messageDataHolder, false, false);
                Disposable subscriber = notificationDatumObservable.compose(PaginatedRequests.<NotificationDatum>asyncTransformer()).subscribeWith(createSubscriber());
                if (messageDataHolder.getMessageInputs() != null) {
                    MessageInput messageInput = messageDataHolder.getMessageInputs().get(0);
                    answeredKeys.add(messageInput.getKey());
                }
                disposables.add(subscriber);
            }

            @Override
            public void onDismissed(MessageDataHolder messageDataHolder) {
                /* stub */
            }
        });
        LinearLayoutManager layoutManager = new FenveriaRecyclerView.SmoothScrollLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Reverse layout with stack from end keeps the newest item at the bottom, next to the
        // input area.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setAdapter(adapter);
    }


    private void showDetailsFragment(String challengeId) {
        Fragment fragment = SocialChallengesDetailsFragment.newInstance(challengeId, false, teamId);
        // replace rather than add, so a repeated call does not stack details fragments.
        getChildFragmentManager().beginTransaction().replace(R.id.coach_sub_page_detail_content_fragment_holder, fragment).commit();
    }

    private void addProgressHeader(MessageInput firstInput, SocialChallenge socialChallenge, int i) {
        // Cleared first so only one progress header exists; with i = 2 the header reads question 3
        // of the challenge's parameter count.
        adapter.clearHeaders();
        String goal = CommonUtils.getFormattedString(getContext(), R.string.social_challenge_info_progress_format, i + 1, ChallengeUtils.getParameterInt(socialChallenge));
        adapter.addHeader(firstInput.getKey(), goal);
    }

    private void onGlobalLayout() {
        // Runs on every global layout of the scroll view until the listener is removed.
        CommonUtils.applyToView(nestedScroll, SocialChallengeChatFragment.this::scrollWhenLaidOut);
    }

    private void scrollWhenLaidOut(NestedScrollView nsv) {
        ViewUtils.runOnGlobalLayout(nsv,
                () -> scrollToEnd(nsv));
    }

    /**
     * With height 800, child bottom 2000, no padding and scrollY 500, it scrolls by 700. With no
     * child, or an amount of zero or less, it scrolls by the view's bottom coordinate instead.
     */
    private static void scrollToEnd(NestedScrollView nsv) {
        int h = nsv.getHeight();
        if (h > 0) {
            View child = nsv.getChildAt(nsv.getChildCount() - 1);
            int scrollAmount = (child != null) ? child.getBottom() + nsv.getPaddingBottom() - h - nsv.getScrollY() : 0;
            nsv.smoothScrollBy(0, (child != null && scrollAmount > 0) ? scrollAmount
                    : nsv.getBottom());
        }
    }

    public static Fragment newInstance(String challengeId, String challengeTeamId) {
        Fragment fragment = new SocialChallengeChatFragment();
        Bundle args = new Bundle();
        // These keys must match those read in onCreateView and written in onSaveInstanceState.
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        args.putString("ChallengeUtils:KEY_CHALLENGE_TEAM_ID", challengeTeamId);
        fragment.setArguments(args);
        return fragment;
    }

    private void onRefreshRequested(int attempt, Object o) {
        // After a successful post, the chat reloads and the leaderboard is told to refresh.
        loadNotifications(attempt);
        de.greenrobot.event.EventBus.getDefault().post(new RefreshChallengeLeaderboardEvent());
    }

    private void onLoadError(int attempt, Throwable t) {
        // For an error that HttpStatusUtils classes as a conflict or a bad request, the chat still
        // reloads; every error is also passed to handleGenericError.
        if (HttpStatusUtils.isConflictOrBadRequest(t)) {
            loadNotifications(attempt);
            UserFeedbackView.clearSavedState();
        }
        ErrorUtils.handleGenericError(t, getView(), null);
    }

    private void onChallengeChanged(SocialChallenge c) {
        // The adapter must exist before loadNotifications, because handleNotifications writes to
        // it.
        setupAdapter();
        UserFeedbackView.clearSavedState();
        loadNotifications(0);
    }
}
