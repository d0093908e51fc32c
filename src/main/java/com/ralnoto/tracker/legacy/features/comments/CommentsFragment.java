/*
 * Shows the comments of one object as a list with the newest entry at the bottom, plus an input
 * bar for posting, editing and deleting comments. Every setting travels in the arguments bundle
 * built by the two factory methods. loadComments reads that bundle and fetches the first page from
 * the network service or, when a local object id is present, from the local comment repository;
 * CommentsObserver then fills the adapter, and older pages are prepended through the scroll
 * paginator. Posts, deletes and edits mostly end in finishSending, which reloads the list and can
 * mark the count for recounting. Rx subscriptions are gathered in one composite that onDestroy
 * clears.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CommentAdapter;

import analytics.events.UserActionEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.CommentHolder;
import com.ralnoto.tracker.legacy.model.CommentsDataHolder;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.PostCommentRequest;
import com.ralnoto.tracker.legacy.model.beans.UpdateCommentRequest;
import com.ralnoto.tracker.legacy.model.db.DbComment;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateCommentsEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.core.DialogFactory;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.StyleableIds;
import app.core.TrackerApplication;

import analytics.CacheManager;
import analytics.RequestType;

import app.di.Session;

import app.async.AndroidSchedulers;

import app.filter.profanity.CommentRepository;
import app.filter.profanity.ProfanityFilter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import org.parceler.Parcels;

import retrofit2.Response;

import refresh.Refreshable2;

import io.reactivex.observers.DisposableObserver;

/**
 * Refreshable2 makes refresh() a full reload, and OnLoadMoreListener lets the attached paginator
 * ask for older pages.
 */
public class CommentsFragment extends Fragment implements Refreshable2, EndlessScrollListener.OnLoadMoreListener {

    /** Whether the input edits an existing comment (entered from the comment menu). */
    private boolean editingComment;

    /**
     * Page size given to the paginator in onCreateView, together with a load threshold of 10.
     */
    private final static int REVERSED_PAGE_SIZE = 25;
    /**
     * Arguments key that turns on the per-comment overflow menu in the adapter; onCreateView reads
     * it with false as the default.
     */
    private final static String KEY_MENU_3_DOTS_ENABLED = "KEY_MENU_3_DOTS_ENABLED";
    /**
     * Disposable list to clean current and potential subscriptions
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Filled by injection in onAttach or by CommentsHostBinder, and passed to the adapter when the
     * view is built.
     */
    @Inject
    DialogFactory host;

    /**
     * These views, the adapter and the paginator are package-private because CommentsObserver
     * reads and changes them directly.
     */
    ProgressBar progressBar;
    private View rootView;
    private View emptyView;

    private RecyclerView commentsList;

    private LinearLayoutManager layoutManager;
    CommentAdapter adapter;
    EndlessScrollListener paginator;
    View inputBar;
    EditText commentInput;
    View sendButton;
    /**
     * Null until onCreate copies the suggested count in. Integer.MIN_VALUE marks it stale, so
     * refreshCountIfUnset derives it again after the next full load.
     */
    private Integer commentsCount;
    /**
     * Holds only the latest full load; loadComments removes the previous one from disposables, and
     * in RxJava 2 that removal also disposes it.
     */
    private Disposable loadSubscription;
    /**
     * Set by setInputState when commenting is not allowed, so CommentsObserver leaves the input
     * disabled after each load.
     */
    boolean inputLocked;
    /**
     * Count changes are reported only while a listener is set, and refreshCountIfUnset does
     * nothing without one.
     */
    private CommentsCountListener countListener;

    /**
     * First fully visible position saved by saveOrRestoreScroll(false), or -1 when nothing is
     * saved; the next field records the item count at that moment so the restore can shift past
     * items added above.
     */
    private int scrollAnchorPosition = -1; // NEEDED TO PRESERVE SCROLL POSITION
    private int scrollAnchorCount = -1;


    /**
     * Injection has to finish here because onCreateView hands the injected host to the adapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((Session) context.getApplicationContext()).getRepository().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The count is filled only while it is null, so a value given earlier through
        // setCommentsCount is kept; a missing argument yields 0 from getInt.
        if (commentsCount == null) {
            commentsCount = getArguments().getInt("key_comments_count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(MiscResourceIds.fragmentComments, container, false);

        setHasOptionsMenu(false);

        progressBar = rootView.findViewById(ResourceIds2.progressBar);
        emptyView = rootView.findViewById(ResourceIds2.emptyView);

        commentsList = rootView.findViewById(ResourceIds2.commentsList);
        // The layout is not reversed, so the list runs oldest at the top; each loaded page is
        // reversed, and a new comment is appended at the end.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        commentsList.setLayoutManager(layoutManager);

        sendButton = rootView.findViewById(ResourceIds2.sendButton);
        sendButton.setOnClickListener(sendClickListener);
        inputBar = rootView.findViewById(ResourceIds2.inputBar);


        // The listener later calls onLoadMore with the next-page key that the loaders store
        // through setKey.
        paginator = EndlessScrollListener.attachWithOptions(commentsList, this, 0, false);
        paginator.setPageSize(REVERSED_PAGE_SIZE);
        paginator.setThreshold(10);

        // keyboard killer
        commentInput = ((EditText) rootView.findViewById(ResourceIds2.commentInput));
        {
            // Losing focus hides the keyboard, and the click listener on the next line shows it
            // again when the field is tapped.
            commentInput.setOnFocusChangeListener(CommentsFragment::onInputFocusChanged);

            commentInput.setOnClickListener(CommentsFragment::onInputClicked);
        }

        String userId = getArguments().getString("key_user_id", "");
        boolean enable3DotsMenu = getArguments().getBoolean(KEY_MENU_3_DOTS_ENABLED, false);
        adapter = new CommentAdapter(this, enable3DotsMenu, host);
        commentsList.setAdapter(adapter);

        emptyView.setOnClickListener(this::onEmptyRetryClicked);

        ImageView avatar = (ImageView) rootView.findViewById(ResourceIds2.avatar);
        // newInstance always puts this key, although its value may be null.
        if (getArguments().containsKey("avatar_href"))
            ImageUtils.loadImageWithFallback(getArguments().getString("avatar_href"), avatar);


        // The first full load starts here, so every recreation of the view loads the list again.
        refresh();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // clear disposes every tracked subscription. The line after it disposes the latest full
        // load on its own as well.
        disposables.clear();

        CommonUtils.applyToValue(loadSubscription, Disposable::dispose);

        // The filter is reached through getInstance, so its phrase state outlives this fragment
        // unless it is cleared here.
        ProfanityFilter.getInstance().clearPhrases();
        super.onDestroy();
    }

    /**
     * greenrobot EventBus finds this handler by its name and calls it on the main thread, but only
     * between onResume and onStop while the fragment is registered.
     */
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, and onResume can run again after
        // onPause without an onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }


    /**
     * An empty key means no older page is left. Each page is censored, then prepended with
     * addItemsFirst because older comments sit above. The next key replaces the paginator's key
     * before resetLoading lets it ask again. The subscription goes into disposables only, not into
     * the loadSubscription field, so a full reload does not cancel a page that is still loading.
     */
    @Override
    public void onLoadMore(final String path, int visibleThreshold) {
        if (TextUtils.isEmpty(path)) return;
        final Disposable loadSubscription = (Disposable) MoveService.getInstance()
                .fetchCommentsWithUsers(path)
                .flatMap(this::unescapeDataHolder)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommentsDataHolder>() {

                    @Override
                    public void onNext(CommentsDataHolder result) {
                        paginator.setKey(result.getNext());
                        adapter.addItemsFirst(result.getComments());
                        paginator.resetLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        paginator.resetLoading();
                        // The retry repeats the same path and threshold.
                        ErrorUtils.handleGenericError(e, getView(), view -> onLoadMore(path, visibleThreshold));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        disposables.add(loadSubscription);
    }

    /**
     * Runs after every full load through CommentsObserver.finishLoading. It acts only when
     * finishSending marked the count stale and a listener is set. With no next-page key the
     * adapter already holds every comment, so its size is the count: after deleting one of 3
     * comments on a single page, the count becomes 2. Otherwise all comments are fetched from the
     * path and counted in updateCommentsCount.
     */
    void refreshCountIfUnset() {
        if (commentsCount == Integer.MIN_VALUE && countListener != null) {
            if (TextUtils.isEmpty(paginator.getKey())) {
                // we have all the comments in the adapter
                commentsCount = CommonUtils.mapOrDefault(adapter, CommentAdapter::getItemCount, 0);
                if (countListener != null) {
                    countListener.onCountChanged(commentsCount);
                }
                // The event is sticky, so subscribers that register later still get the latest
                // update for this object id.
                EventBus.getDefault().postSticky(new UpdateCommentsEvent(getArguments() != null ? getArguments().getString("key_object_id") : null));
            } else if (getArguments() != null && getArguments().containsKey("path")) {
                Disposable subscription = MoveService.getInstance()
                        .fetchAllComments(getArguments().getString("path"))
                        .compose(PaginatedRequests.asyncTransformer())
                        .subscribe(
                                this::updateCommentsCount,
                                Logger2::logException
                        );
                disposables.add(subscription);
            }
        }
    }

    /**
     * A null result leaves the count stale, and a null data list counts as 0.
     */
    private void updateCommentsCount(CommentsResult commentResult) {
        if (commentResult != null) {
            commentsCount = CommonUtils.nullToEmptyCollection(commentResult.getData()).size();
            if (countListener != null) {
                countListener.onCountChanged(commentsCount);
            }
            EventBus.getDefault().postSticky(new UpdateCommentsEvent(getArguments() != null ? getArguments().getString("key_object_id") : null));
        }
    }

    void showEmptyState() {
        commentsList.setVisibility(View.GONE);
        inputBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    void showComments() {
        emptyView.setVisibility(View.GONE);
        commentsList.setVisibility(View.VISIBLE);
        inputBar.setVisibility(View.VISIBLE);

        // The flag defaults to true when absent and is cleared after its first use. Only the first
        // display after creation, or after setFocusInputFlag(true), jumps to the newest comment.
        if (getArguments().getBoolean("key_focus_input_flag", true)) {
            focusLatestComment();
            getArguments().putBoolean("key_focus_input_flag", false);
        }
    }

    /**
     * Replaces each comment's text in place with the profanity filter's censored version and skips
     * holders without a comment. It runs inside flatMap, before observeOn moves results to the
     * main thread.
     */
    private void unescapeCommentTexts(List<CommentHolder> comments) {
        for (CommentHolder comment : comments) {
            Comment commentBean = comment.getComment();
            if (commentBean != null) {
                commentBean.updateText(ProfanityFilter.getInstance().censor(commentBean.getText()));
            }
        }
    }

    /**
     * Each of these wrappers censors its input in place and emits the same object again as a
     * one-item Observable, the shape flatMap needs. They differ only in the type they accept.
     */
    private ObservableSource unescapeDataHolder(CommentsDataHolder result) {
        unescapeCommentTexts(result.getComments());
        return Observable.just(result);
    }

    private ObservableSource unescapePagedHolder(CommentsDataHolder result) {
        unescapeCommentTexts(result.getComments());
        return Observable.just(result);
    }

    private ObservableSource unescapeSingleHolder(CommentHolder result) {
        unescapeCommentTexts(Collections.singletonList(result));
        return Observable.just(result);
    }

    /**
     * The bare Comment is wrapped in a holder with a null second argument only so the shared loop
     * can censor it.
     */
    private ObservableSource unescapeAddedComment(Comment result) {
        unescapeCommentTexts(Collections.singletonList(new CommentHolder(result, null)));
        return Observable.just(result);
    }

    private void onSendClicked(View v) {
        sendComment();
    }

    /**
     * Kept as a field so resetEditMode can restore plain posting after edit mode has swapped the
     * send listener.
     */
    private View.OnClickListener sendClickListener = this::onSendClicked;

    /**
     * false saves the anchor and true restores it. Older pages are added above, so the saved
     * position is shifted by the change in item count. With the anchor at 3 and 25 items, a
     * prepended page of 25 makes 50 items, and the restore scrolls to 3 + 25 = 28, which is the
     * same comment. Nothing is restored until something has been saved.
     */
    public void saveOrRestoreScroll(boolean flag) {
        if (!flag) {
            scrollAnchorPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            scrollAnchorCount = adapter.getItemCount();
        } else if (scrollAnchorPosition != -1) {
            if (adapter.getItemCount() != scrollAnchorCount) {
                scrollAnchorPosition += adapter.getItemCount() - scrollAnchorCount;
            }

            layoutManager.scrollToPosition(scrollAnchorPosition);
        }
    }

    private void onEmptyRetryClicked(View v) {
        refresh();
    }

    private void onDeleteConfirmed(Comment comment, DialogInterface dialog,
                                   int arg) {
        deleteComment(comment);
    }

    private static void onDeleteCancelled(DialogInterface dialog, int arg) {
        dialog.cancel();
    }

    private static void onInputClicked(View input) {
        ViewUtils.showSoftKeyboard(input, InputMethodManager.SHOW_IMPLICIT);
    }

    private static void onInputFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            ViewUtils.hideSoftKeyboard(v);
        }
    }

    /**
     * Acts on the comment at the adapter's selected position and ignores any other code. Edit
     * copies the comment's text into the input, moves the cursor to the end and binds the send
     * button to this comment until resetEditMode runs. Delete first asks for confirmation in a
     * dialog that cannot be dismissed by tapping outside.
     */
    public void onMenuAction(int item) {
        final Comment comment = adapter.getItem(adapter.getSelectedPosition()).getComment();
        switch (item) {
            case 65281: // edit
                commentInput.setText(comment.getText());
                sendButton.setOnClickListener((v) -> onEditSendClicked(comment, v));
                editingComment = true;
                commentInput.setSelection(commentInput.getText().length());

                commentInput.requestFocus();
                break;
            case 44036: // delete
                DialogHelper.getInstance().showFullDialog(
                        getActivity(),
                        getString(ResourceIds.deleteCommentTitle),
                        getString(ResourceIds.deleteCommentMessage),
                        (d, w) -> onDeleteConfirmed(comment, d, w),
                        CommentsFragment::onDeleteCancelled,
                        ResourceIds.deleteCommentConfirm,
                        ResourceIds.deleteCommentCancel,
                        false
                );
                break;
        }
    }

    /**
     * Without a path, or once setShowComments(false) has been called, the list is emptied and the
     * input is locked instead of loading. When isRefreshing is true, as after a write, the current
     * list and input stay visible instead of being replaced by the progress bar.
     */
    public void loadComments(boolean isRefreshing) {
        if (this.loadSubscription != null) {
            disposables.remove(loadSubscription);
        }

        if (getArguments() == null || !getArguments().containsKey("path") || !getArguments().getBoolean("key_challenge_show_comments", true)) {
            progressBar.setVisibility(View.GONE);
            inputBar.setVisibility(View.VISIBLE);
            // clear all items that may have previously been set
            adapter.setItems(new ArrayList<>());
            // disable the input system
            setInputState(false);
        } else {
            // default workflow
            if (!isRefreshing) {
                progressBar.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
            }

            final String path = getArguments().getString("path");
            final String localObjectId = getArguments().getString("key_local_object_id");

            // A local object id picks the local repository over the network; both paths emit a
            // CommentsDataHolder for CommentsObserver. The delayError argument of true makes
            // pending items reach onNext before an error is delivered.
            this.loadSubscription = (Disposable) (TextUtils.isEmpty(localObjectId)
                    ? MoveService.getInstance().fetchCommentsWithUsers(path)
                    : CommentRepository.loadWorkoutComments(localObjectId, getArguments().getSerializable("key_local_object_table_class")))
                    .flatMap(this::unescapePagedHolder)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread(), true)
                    .subscribeWith(new CommentsObserver(this));
            disposables.add(loadSubscription);
        }
    }

    /**
     * Clearing focus first runs the focus listener, which hides the keyboard, before focus returns
     * to the input. The list then scrolls to the last index, the newest comment: with 12 items
     * that is position 11.
     */
    void focusLatestComment() {
        if (commentInput != null) {
            commentInput.clearFocus();
            commentInput.requestFocus();
        }

        if (commentsList != null && adapter != null && adapter.getItemCount() > 0) {
            commentsList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    /**
     * This changes the arguments only, so it takes effect on the next loadComments. The focus
     * setter below works the same way.
     */
    public void setShowComments(boolean isShowComments) {
        getArguments().putBoolean("key_challenge_show_comments", isShowComments);
    }

    public void setFocusInputFlag(boolean flag) {
        getArguments().putBoolean("key_focus_input_flag", flag);
    }

    /**
     * Blank input, or a missing path, does nothing. Otherwise a progress dialog is shown and the
     * trimmed text is posted with the current formatted time, either to the decoded server path or
     * to the local repository. On success the comment is added, both sticky update events are
     * posted and the input is cleared. Completion then runs finishSending(true), which reloads the
     * list and has the count recounted.
     */
    private void sendComment() {
        final String commentText = commentInput.getText().toString().trim();

        final boolean hasArgs = getArguments() != null;
        if (!TextUtils.isEmpty(commentText)) {
            if (hasArgs && getArguments().containsKey("path")) {
                DialogHelper.getInstance().showProgressIfNeeded(getActivity());

                PostCommentRequest request = new PostCommentRequest.PostCommentRequestBuilder()
                        .time(DateUtils2.formatNow())
                        .text(commentText)
                        .build();

                final String path = getArguments().getString("path");
                final String objectId = getArguments().getString("key_object_id");
                final String localObjectId = getArguments().getString("key_local_object_id");

                final Disposable sendCommentSubscription = (Disposable) (TextUtils.isEmpty(localObjectId)
                        ? MoveService.getInstance().postComment2(request, ResourceLink.toDecodedServerPath(path))
                        : CommentRepository.createPostCommentObservable(request, localObjectId, getArguments().getSerializable("key_local_object_table_class")))
                        .flatMap(this::unescapeSingleHolder)
                        .subscribeOn(ApiClient.createScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<CommentHolder>() {

                            // A retry reads the input field again rather than reusing the text
                            // captured for this request.
                            private void retry(View view) {
                                sendComment();
                            }

                            @Override
                            public void onNext(CommentHolder result) {
                                handleComment(result);
                            }

                            public void handleComment(CommentHolder result) {
                                // The tracking state comes from the host activity's intent extra
                                // when it has one; otherwise one is built from the activity's
                                // class.
                                TrackingState trackingState = Parcels.unwrap(getActivity().getIntent().getParcelableExtra("tracking state"));
                                if (trackingState == null) {
                                    trackingState = TrackingState.ofRefer(getActivity().getClass());
                                }
                                trackingState.getParams().putString("activityName", getArguments().getString("key_activity_name", "error"));
                                TrackerApplication.getInstance2().getAnalytics().track(UserActionEvent.COMMENT_ADDED_TO_ACTIVITY, trackingState);

                                // updating count
                                if (countListener != null) {
                                    // Bumped at once so the listener updates before
                                    // finishSending's reload recounts.
                                    commentsCount++;
                                    countListener.onCountChanged(commentsCount);
                                }

                                EventBus.getDefault().postSticky(new UpdateWorkoutsEvent(objectId));
                                EventBus.getDefault().postSticky(new UpdateCommentsEvent(objectId));

                                adapter.addItem(result);
                                // Cached workout requests are marked stale so lists that show this
                                // workout fetch it again.
                                CacheManager.INSTANCE.markAllDirty(RequestType.GET_WORKOUTS);
                                showComments();
                                focusLatestComment();
                                clearInput();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // finishSending also dismisses the progress dialog, re-enables the
                                // input and reloads the list before the error is shown.
                                finishSending(true);
                                final View v = getView();
                                ErrorUtils.handleGenericError(e, v, view -> retry(view));
                            }

                            @Override
                            public void onComplete() {
                                finishSending(true);
                                DialogHelper.getInstance().dismissProgress();
                            }
                        });
                disposables.add(sendCommentSubscription);
            }
        }
    }

    /**
     * For a local object, the ActiveAndroid row with a matching _id is deleted and the screen is
     * updated immediately; if no row matches, nothing happens. Otherwise deleteComment2 is called
     * with the comment's decoded "self" link. A remote success removes the comment from the
     * adapter without a reload, and only the error path calls finishSending.
     */
    private void deleteComment(final Comment comment) {
        if (!TextUtils.isEmpty(getArguments().getString("key_local_object_id"))) {
            final DbComment dbComment = new Select().from(DbComment.class).where("_id = ?", comment.getId()).executeSingle();
            if (dbComment != null) {
                dbComment.delete();
                removeComment(comment);
                finishSending(true);
            }
        } else {
            final String objectId = getArguments().getString("key_object_id");
            DialogHelper.getInstance().showProgressIfNeeded(getActivity());

            final Disposable deleteCommentSubscription = MoveService.getInstance()
                    .deleteComment2(ResourceLink.findDecodedServerPath(comment.getLinks(), "self"))
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response<Void>>() {

                        private void retryDelete(Comment comment, View view) {
                            deleteComment(comment);
                        }

                        @Override
                        public void onNext(Response<Void> result) {
                            handleDeleted(result);
                        }

                        public void handleDeleted(Response<Void> result) {
                            removeComment(comment);

                            EventBus.getDefault().postSticky(new UpdateCommentsEvent(objectId));
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishSending(true);
                            DialogHelper.getInstance().dismissProgress();
                            final View v = getView();
                            ErrorUtils.handleGenericError(e, v, view -> retryDelete(comment, view));
                        }

                        @Override
                        public void onComplete() {
                            DialogHelper.getInstance().dismissProgress();
                        }
                    });
            disposables.add(deleteCommentSubscription);
        }
    }

    /**
     * Updates the adapter, marks cached workout requests stale, lowers the count only while a
     * listener is set, and clears and hides the input.
     */
    private void removeComment(Comment comment) {
        adapter.removeComment(comment);

        CacheManager.INSTANCE.markAllDirty(RequestType.GET_WORKOUTS);

        // updating count
        if (countListener != null) {
            commentsCount--;
            countListener.onCountChanged(commentsCount);
        }

        clearInput();
    }

    /**
     * editComment only starts the request, so the button and input are enabled again as soon as it
     * returns, not when the request ends. The text is taken untrimmed; empty input shows a toast
     * and stays in edit mode.
     */
    private void onEditSendClicked(final Comment comment, View v) {
        sendButton.setClickable(false);
        commentInput.setEnabled(false);
        final String commentText = commentInput.getText().toString();
        if (!TextUtils.isEmpty(commentText) && !commentText.equals("")) {
            editComment(comment, commentText);
        } else {
            ToastUtils.makeToast(getActivity(), getActivity().getString(ResourceIds.emptyCommentMessage));
        }
        sendButton.setClickable(true);
        commentInput.setEnabled(true);
    }

    /**
     * For a local object the row's text is saved through ActiveAndroid, edit mode ends and the
     * list reloads. Otherwise updateComment2 targets the comment's "self" link, and the censored
     * text it returns is copied into the comment shown on screen. Every ending here calls
     * finishSending(false), which reloads without recounting because an edit does not change the
     * number of comments.
     */
    private void editComment(final Comment comment, final String commentText) {
        if (!TextUtils.isEmpty(getArguments().getString("key_local_object_id"))) {
            final DbComment dbComment = new Select().from(DbComment.class).where("_id = ?", comment.getId()).executeSingle();
            if (dbComment != null) {
                dbComment.setText(commentText).save();
                resetEditMode();
                finishSending(false);
            }
        } else {
            DialogHelper.getInstance().showProgressIfNeeded(getActivity());

            final UpdateCommentRequest.UpdateCommentRequestBuilder keyValue = new UpdateCommentRequest.UpdateCommentRequestBuilder();
            keyValue.text(commentText);
            final UpdateCommentRequest request = keyValue.build();

            final Disposable postCommentSubscription = (Disposable) MoveService.getInstance()
                    .updateComment2(request, ResourceLink.findDecodedServerPath(comment.getLinks(), "self"))
                    .flatMap(this::unescapeAddedComment)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Comment>() {

                        private void retryEdit(Comment comment, String commentText, View view) {
                            editComment(comment, commentText);
                        }

                        @Override
                        public void onNext(Comment result) {
                            handleEdited(result);
                        }

                        public void handleEdited(Comment result) {
                            comment.updateText(result.getText());
                            adapter.notifyDataSetChanged();
                            resetEditMode();
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishSending(false);
                            DialogHelper.getInstance().dismissProgress();
                            final View v = getView();
                            ErrorUtils.handleGenericError(e, v, view -> retryEdit(comment, commentText, view));
                        }

                        @Override
                        public void onComplete() {
                            finishSending(false);
                        }
                    });
            disposables.add(postCommentSubscription);
        }
    }


    /**
     * Clears the input, restores the posting listener and leaves edit mode; handleBackPress and
     * both edit paths rely on this.
     */
    private void resetEditMode() {
        clearInput();
        sendButton.setOnClickListener(sendClickListener);
        editingComment = false;
    }

    /**
     * Back while a comment is being edited leaves edit mode (the input is cleared and the send
     * button posts again).
     *
     * @return whether the back press was used for that
     */
    public boolean handleBackPress() {
        if (!editingComment) {
            return false;
        }
        resetEditMode();
        return true;
    }

    private void clearInput() {
        commentInput.getText().clear();
        ViewUtils.hideSoftKeyboard(commentInput);
    }

    /**
     * Shared ending for writes: it dismisses the progress dialog, re-enables the input and reloads
     * in refresh mode so the list stays visible. When needsRefresh is true the count is set to
     * MIN_VALUE, and the reload's finishLoading then calls refreshCountIfUnset to recount.
     */
    private void finishSending(boolean needsRefresh) {
        DialogHelper.getInstance().dismissProgress();
        sendButton.setClickable(true);
        commentInput.setEnabled(true);

        // force the reloading of all comments with a new call.
        // we invalidate the count as to reload it
        if (needsRefresh) {
            commentsCount = Integer.MIN_VALUE;
        }
        loadComments(true);
    }

    /**
     * Skipped until the view exists and while the fragment is detached. The TypedArray is recycled
     * right after its values are read. The send tint applies only when commenting is allowed;
     * otherwise the send button is hidden, the hint changes, and the input bar takes the disabled
     * background, which falls back to the branding task color.
     */
    private void applyInputMode(boolean isAllowedToCommentWorkout) {
        if (rootView != null && getContext() != null) {
            TypedArray ta = getContext().obtainStyledAttributes(ResourceIdsText.commentsInputStyle, StyleableIds.commentsInput);
            ColorStateList stateList = ta.getColorStateList(StyleableIds.commentsInputSendTint);
            int commentsDisabledBgColor = ta.getColor(StyleableIds.commentsInputDisabledBackground, BrandingHelper.getTaskColor(getContext()));
            ta.recycle();
            if (isAllowedToCommentWorkout) {
                sendButton.setVisibility(View.VISIBLE);
                commentInput.setHint(getString(ResourceIds.commentInputHint));
                ImageView avatar = rootView.findViewById(ResourceIds2.sendButton);
                avatar.setImageTintList(stateList);
            } else {
                sendButton.setVisibility(View.GONE);
                commentInput.setHint(getString(ResourceIds.commentsDisabledHint));
                rootView.findViewById(ResourceIds2.inputBar).setBackgroundColor(commentsDisabledBgColor);
            }
        }
    }

    /**
     * Toggles the UI active elements for sending the post comment request
     */
    public void setInputState(boolean isAllowedToCommentWorkout) {
        // inputLocked lets later loads keep the input disabled. The bar stays visible either way,
        // so the disabled hint can be seen.
        inputLocked = !isAllowedToCommentWorkout;
        commentInput.setEnabled(isAllowedToCommentWorkout);
        sendButton.setClickable(isAllowedToCommentWorkout);
        inputBar.setVisibility(View.VISIBLE);

        applyInputMode(isAllowedToCommentWorkout);
    }

    /**
     * Default method to use with Comment fragment. Use it if you don't have a local object
     *
     * @param suggestedCount   Initial value for displaying the count before the call is made
     * @param focusInput       Whether is should focus the input on start
     */
    public static CommentsFragment newInstance(final String path, String currentUserId, String avatarHref, final String objectId, int suggestedCount, boolean focusInput, boolean enable3DotsMenu) {
        final CommentsFragment fragment = new CommentsFragment();
        final Bundle args = new Bundle();
        // An empty path is left out, which makes loadComments lock the input instead of loading.
        if (!TextUtils.isEmpty(path)) {
            args.putString("path", path);
        }
        args.putString("key_user_id", currentUserId);
        args.putString("avatar_href", avatarHref);
        args.putString("key_object_id", objectId);
        args.putInt("key_comments_count", suggestedCount);
        args.putBoolean("key_focus_input_flag", focusInput);
        args.putBoolean(KEY_MENU_3_DOTS_ENABLED, enable3DotsMenu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant for local comments that requires some extra args
     */
    public static CommentsFragment newLocalInstance(final String path, String currentUserId, String avatarHref, final String objectId, int suggestedCount, Class localObjectTableClass, boolean enable3DotsMenu) {
        // objectId also serves as the local object id, and its presence switches loading, posting,
        // editing and deleting to the local store. The focus flag is always true here.
        final CommentsFragment fragment = newInstance(path, currentUserId, avatarHref, objectId, suggestedCount, true, enable3DotsMenu);
        fragment.getArguments().putString("key_local_object_id", objectId);
        fragment.getArguments().putSerializable("key_local_object_table_class", localObjectTableClass);
        return fragment;
    }

    @Override
    public void refresh() {
        loadComments(false);
    }

    public void setCountListener(CommentsCountListener countListener) {
        this.countListener = countListener;
    }

    /**
     * Receives the running count after each change made while it is set.
     */
    public interface CommentsCountListener {
        void onCountChanged(int count);
    }
}
