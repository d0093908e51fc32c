/*
 * Shows one coaching goal: its title, lead image, markdown lead and body, reward line, input
 * fields or objective rows, and one of four action layouts chosen from the goal's availability and
 * completion. The fragment arguments set by the two factory methods decide how the goal is found:
 * a cached user-goal or catalog entry is rendered at once and then refreshed in the background, or
 * a catalog request is made and resolved. Each background chain ends by emitting an RxJava Action,
 * and the subscriber runs that Action after the shared async transformer, so all view updates
 * happen inside those Actions. The fields holder, selfLink and viewDestroyed are shared across the
 * class: renderGoal records selfLink, the complete and delete requests post to it, and rendering
 * is skipped once the view is gone. Results of the complete and delete requests come back through
 * the observers that registerHandlers registers by result class.
 */
package com.ralnoto.tracker.legacy.fragments.coach;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import butterknife.BindView;
import butterknife.OnClick;

import analytics.CacheManager;
import analytics.RequestType;
import callbacks.CallbackObserver;
import app.core.AppSettings;
import app.core.AttrIds;
import app.core.ColorIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import app.databinding.ProfileBinding;
import markdown.ImageMarkdown;
import markdown.MarkdownUtils;
import app.network3.ApiClient;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.activities.coach.CoachGoalsUnifiedViewActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.CatalogImageLoader;
import com.ralnoto.tracker.legacy.fragments.BaseBindingFragment2;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.request.NumericMessageRequest;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.GoalService;
import com.ralnoto.tracker.legacy.utils.CoachGoalsHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.ObjectiveRowView;
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Implements the input-state listener so that each feedback view can report changes to its answer,
 * which enables or disables the complete row.
 */
public class CoachGoalDetailsFragment extends BaseBindingFragment2<ProfileBinding> implements UserFeedbackView.InputStateListener {

    @BindView(6253)
    TextView goalTitle;

    @BindView(6221)
    TextView goalDescription;

    @BindView(6234)
    TextView goalLead;

    @BindView(5362)
    ImageView leadImageView;

    @BindView(5411)
    ImageView companyLogoImageView;

    @BindView(5183)
    TextView goalDetailsRecommendedLabel;

    @BindView(5352)
    View layoutActive;
    @BindView(5353)
    View layoutAdd;
    @BindView(5354)
    View layoutCompleted;

    /**
     * Server link of the goal currently shown, refreshed on every renderGoal; completeBtnClick and
     * onDeleteConfirmed post to it, so it is null until a goal has been rendered.
     */
    private String selfLink;

    /**
     * Background refresh started by loadFromUserGoals, kept apart from disposables so that
     * showGoal can cancel it when a newer datum arrives; onDestroyView also disposes it.
     */
    private Disposable subscription;

    /**
     * Starts true and is cleared in initViews; renderGoal returns early while it is true, so
     * results that arrive after onDestroyView do not touch unbound views.
     */
    private  boolean viewDestroyed = true;

    @BindView(6244)
    FenveriaTextView rewardsCount;

    @BindView(4670)
    View takePartButton;

    /**
     * Goal currently shown. loadIfChanged compares its completed flag with fresh data, and
     * TakePartObserver reads its title for analytics.
     */
    MessageDataHolder holder;

    /**
     * One UserFeedbackView per recognised input, rebuilt by bindGoalInputs when the goal has
     * inputs; when non-empty, completing the goal submits these answers instead of a plain
     * completed flag.
     */
    private List feedbackViews;






    /**
     * Fills contentLayout with either one feedback view per known input or one row per objective,
     * and returns whether every objective has reached its target. A goal with inputs always
     * returns false, and inputs whose type MessageInput.Type does not recognise get no view.
     */
    private boolean bindGoalInputs(MessageDataHolder goal) {
        boolean isAllInputsCompleted = true;
        // Hide and clear first so that re-rendering does not stack views; the layout is made
        // visible again only if at least one child was added.
        binding.contentLayout.setVisibility(View.GONE);
        binding.contentLayout.removeAllViews();
        TextView addTextView  = binding.thirdRow.findViewById(ResourceIds2.actionLabel);
        if (CommonUtils.isNotEmptyCollection(goal.getMessageInputs())) {
            feedbackViews = new ArrayList<>();
            for (MessageInput input : goal.getMessageInputs()) {
                if (MessageInput.Type.hasType(input.getType())) {
                    MessageInput.Type inputType = MessageInput.Type.getType(input.getType());
                    UserFeedbackView inputView = new UserFeedbackView(getActivity(), this);
                    feedbackViews.add(inputView);
                    switch (inputType) {
                        case NUMBER:
                            inputView.getUserInput().setInputType(InputType.TYPE_CLASS_NUMBER);
                            // The digits listener allows unsigned values with a decimal point.
                            inputView.getUserInput().setKeyListener(DigitsKeyListener.getInstance(false, true));
                            inputView.getUserInput().setVisibility(View.VISIBLE);
                            break;
                        case COUNT:
                            inputView.getUserInput().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            inputView.getUserInput().setKeyListener(DigitsKeyListener.getInstance(false, true));
                            inputView.getUserInput().setVisibility(View.VISIBLE);
                            break;
                        case SELECT:
                            inputView.getRadioGroup().setVisibility(View.VISIBLE);
                            inputView.getRadioGroup().removeAllViews();
                            // Radio options are rebuilt from the input's options after the group
                            // is emptied.
                            inputView.addRadioOptions(input.getOptions(), getActivity().getLayoutInflater());
                            break;
                    }
                    binding.contentLayout.addView(inputView);
                    addTextView.setText(ResourceIds.inputsActionLabel);
                }
            }
            // Inputs still need answers from the user, so a goal with inputs is never reported as
            // complete here.
            isAllInputsCompleted = false;
        } else {
            for (int i = 0, size = goal.getObjectives().size(); i < size; i++) {
                final ObjectiveDatum objective = (ObjectiveDatum) goal.getObjectives().get(i);
                ObjectiveRowView row = new ObjectiveRowView(getActivity(), i + 1, objective);
                // A missing value counts as zero. With target 5.0, a null value becomes 0.0,
                // equals fails and the result turns false; value 5.0 equals 5.0 and leaves it
                // true. An empty objective list returns true.
                Double value = objective.getValue() == null ? NumberUtils.ZERO_DOUBLE : objective.getValue();
                isAllInputsCompleted &= value.equals(objective.getTargetValue());
                binding.contentLayout.addView(row);
            }
        }
        if (binding.contentLayout.getChildCount() > 0) {
            binding.contentLayout.setVisibility(View.VISIBLE);
        }
        return isAllInputsCompleted;
    }

    /**
     * Hides the reward text as soon as the view is set up, before any goal is loaded; bindRewards
     * repeats the same check for each render.
     */
    private void updateRewardsVisibility() {
        if (!AppSettings.isRewardsEnabled()) {
            rewardsCount.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of three reward strings: earned with a date when completed and a modification date
     * exists, earned without a date when completed but undated, and available otherwise. For
     * example, a completed goal with quantity "50" and a date gives the earned-on-date string with
     * the formatted date and "50". The text is hidden when rewards are off or the quantity is
     * empty.
     */
    private void bindRewards(MessageDataHolder goal) {
        if (!AppSettings.isRewardsEnabled()) {
            rewardsCount.setVisibility(View.GONE);
            return;
        }
        String text;
        if (!TextUtils.isEmpty(goal.getRewardQuantity())) {
            rewardsCount.setVisibility(View.VISIBLE);
            boolean isCompleted = goal.getCompleted();
            Date modificationDate = goal.getModificationDate();
            String formattedDate = modificationDate == null
                    ? ""
                    : DateUtils2.formatDate(getString(ResourceIds.rewardDateFormat), modificationDate);
            if (isCompleted) {
                if (!TextUtils.isEmpty(formattedDate)) {
                    text = CommonUtils.formatString(getContext(),
                            ResourceIds.rewardEarnedOnDate,
                            formattedDate, goal.getRewardQuantity()
                    );
                } else {
                    text = CommonUtils.formatString(getContext(),
                            ResourceIds.rewardEarned,
                            goal.getRewardQuantity());
                }
            } else {
                text = CommonUtils.formatString(getContext(), ResourceIds.rewardAvailable, goal.getRewardQuantity());
            }
            // Completed rewards use a fixed color resource; every other state uses the branded
            // theme attribute.
            @ColorInt int textColor = isCompleted ? ContextCompat.getColor(getContext(), ColorIds.rewardCompletedColor) : BrandingHelper.getColorForAttr(getContext(), AttrIds.rewardTextColor);
            rewardsCount.setTextColor(textColor);
            rewardsCount.setTextWithDrawables(text);
        } else {
            rewardsCount.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the action area: true shows thirdRow labelled with the complete action and hides
     * fourthRow, while false hides thirdRow and shows fourthRow.
     */
    private void setLoading(boolean isLoading) {
        TextView addTextView  = binding.thirdRow.findViewById(ResourceIds2.actionLabel);
            addTextView.setText(ResourceIds.completeActionLabel);

        binding.thirdRow.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        binding.fourthRow.setVisibility(isLoading ? View.GONE : View.VISIBLE);

    }

    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragmentCoachGoalDetails;
    }

    /**
     * Receives the NotificationDatum results of completeBtnClick, keyed by class in
     * registerHandlers. A completed datum re-renders the goal with goal events posted and expires
     * the completed-goals count cache; an uncompleted one shows the complete row again so the user
     * can try again.
     */
    private CallbackObserver goalObserver = new CallbackObserver() {
        public void onDatum(NotificationDatum datum) {
            if (datum.getCompleted()) {
                showGoal(datum, true);
                // expire the completed messages count cache
                CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_GOALS_COUNT);
                ToastUtils.showToast(TrackerApplication.getInstance2(), ResourceIds.goalCompletedToast);
            } else {
                setLoading(true);
            }
        }

        @Override
        public void execute(Object o) {
            onDatum((NotificationDatum) o);
        }

        @Override
        public void onComplete() {
            dismissProgress();
        }
    };

    /**
     * Receives the Response of the delete request. Only 200 or 204 counts as success; it then
     * removes the goal from cached user goals, expires both catalog caches, posts goal events and
     * closes the activity. Any other code leaves the screen open.
     */
    private CallbackObserver responseObserver = new CallbackObserver() {
        public void onResponse(Response response) {
            if (AppUtils.containsValue(response.code(), 200, 204)) {
                CoachGoalsHelper.removeMatchingKey(holder, RequestType.GET_USER_GOALS);
                CacheManager.INSTANCE.expireAll(RequestType.GET_AVAILABLE_CATALOG_MESSAGES, RequestType.GET_CATALOG_MESSAGES);
                CoachGoalsHelper.postGoalEvents();
                getActivity().finish();
            }
        }

        @Override
        public void execute(Object o) {
            onResponse((Response) o);
        }

        @Override
        public void onComplete() {
            dismissProgress();
        }
    };

    /**
     * Keys are result classes, matching the class passed to subscribe2 by the complete and delete
     * requests.
     */
    @Override
    protected void registerHandlers(Map handlers) {
        handlers.put(NotificationDatum.class, goalObserver);
        handlers.put(Response.class, responseObserver);
    }

    /**
     * Callback keys are canonical class names; a failed completion shows the complete row again so
     * the user can resubmit.
     */
    @Override
    protected void showLoadError(String callbackKey) {
        super.showLoadError(callbackKey);
        if (callbackKey.equals(NotificationDatum.class.getCanonicalName())) {
            setLoading(true);
        }
    }

    /**
     * Goal loads are retried with a forced refresh, while a failed delete reopens the confirmation
     * dialog instead of deleting straight away.
     */
    @Override
    protected void onRetry(String callbackKey) {
        if (MessageDataHolder.class.getCanonicalName().equals(callbackKey)) {
            showProgress();
            loadGoal(true);
        } else if (Response.class.getCanonicalName().equals(callbackKey)) {
            deleteBtnClick();
        }
    }

    @Override
    protected void initViews(View view) {
        // Must be cleared before loadGoal, because a cache hit renders synchronously inside that
        // call.
        viewDestroyed =  false;
        setHasOptionsMenu(true);
        getActivity().invalidateOptionsMenu();
        initSwipeRefresh(view, this::reloadGoal);
        takePartButton.setVisibility(View.GONE);
        showProgress();
        loadGoal(true);
        updateRewardsVisibility();
    }

    /**
     * Two entry modes come from the arguments. With goal_url_key set, cached current or completed
     * user goals are searched using the goal key argument; without it, the cached catalog is
     * searched by goal key. A forced refresh or a cache miss sends a keyed catalog query through
     * fetchGoal, and when neither argument is set no request starts.
     */
    private void loadGoal(boolean forceRefresh) {
        final String goalLinkUrl = getArguments().getString("goal_url_key");
        if (goalLinkUrl != null) {
            final String goalUrl = getArguments().getString("goal_key_key");
            boolean completed = getArguments().getBoolean("goal_completed_status_key");
            if (forceRefresh || !loadFromUserGoals(goalUrl, completed)) {
                Map queryParams = CatalogRepository.getInstance().buildKeyedQuery(-1, goalUrl, SubCategory.GOAL);
                disposables.add(fetchGoal(queryParams));
            }
        } else {
            String goalKey = getArguments().getString("goal_key_key");
            if (goalKey != null) {
                if (forceRefresh || !loadFromCatalog(goalKey)) {
                    Map queryParams = CatalogRepository.getInstance().buildKeyedQuery(-1, goalKey, SubCategory.GOAL);
                    disposables.add(fetchGoal(queryParams));
                }
            }
        }
    }

    /**
     * Looks in the cached completed or current user goals, chosen by completed, for a datum whose
     * message equals goalUrl. On a hit it renders at once, then reloads the goal and passes it to
     * refreshUserGoal; that chain is stored in subscription so showGoal can cancel it. Returns
     * whether the cache had the goal.
     */
    private boolean loadFromUserGoals(String goalUrl, boolean completed) {
        RequestType requestType = completed ? RequestType.GET_USER_COMPLETED_GOALS : RequestType.GET_USER_GOALS;
        NotificationDatum matchedGoal = (NotificationDatum)
                CacheManager.INSTANCE.findIn(requestType,
                        "",
                        (cacheData) -> goalUrl.equals(((NotificationDatum) cacheData).getMessage()));

        if (matchedGoal != null) {
            dismissProgress();
            holder = new MessageDataHolder(matchedGoal);
            renderGoal(holder);
            subscription = CoachGoalsHelper.loadGoalsObservable(goalUrl)
                    .flatMap(pendingData -> refreshUserGoal(goalUrl, (OptionalValue) pendingData))
                    .compose(PaginatedRequests.asyncTransformer())
                    .subscribe(action -> runIfPresent((Action) action), error -> showRequestError((Throwable) error));
        }

        return matchedGoal != null;
    }

    /**
     * Searches the cached available catalog messages for the category named in the arguments for a
     * datum with a matching key. On a hit it renders the goal and adds a background check through
     * loadCategoryGoal. Returns whether the cache had the goal.
     */
    private boolean loadFromCatalog(String goalId) {
        Category category = Category.getGoalsCategory(getArguments().getString("category_type_key"));
        String categoryString = category.getCategoryString();
        NotificationDatum matchedGoal = (NotificationDatum)
                CacheManager.INSTANCE.findIn(RequestType.GET_AVAILABLE_CATALOG_MESSAGES,
                        categoryString,
                        cacheData -> goalId.equals(((NotificationDatum) cacheData).getKey()));
        if (matchedGoal != null) {
            dismissProgress();
            holder = new MessageDataHolder(matchedGoal);
            renderGoal(holder);
            String type = getArguments().getString("category_type_key");
            disposables.add(CoachGoalsHelper.loadGoalsObservable(goalId)
                    .flatMap(pendingData -> loadCategoryGoal(type, (OptionalValue) pendingData))
                    .compose(PaginatedRequests.asyncTransformer())
                    .subscribe(action -> runOnUi((Action) action), error -> showLoadError((Throwable) error)));
        }
        return matchedGoal != null;
    }

    /**
     * Requests catalog messages, turns the result into an Action with resolveLoadedGoal and runs
     * it; doFinally clears the progress dialogs and swipe refresh whether the chain ends in
     * success, error or disposal.
     */
    private Disposable fetchGoal(Map queryParams) {
        return CatalogRepository.getInstance().getCatalogMessages(queryParams)
                .flatMap(pendingHolder -> resolveLoadedGoal((OptionalValue) pendingHolder))
                .compose(PaginatedRequests.asyncTransformer())
                .doFinally(this::onRequestFinished)
                .subscribe(action -> runSafely((Action) action), error -> showError((Throwable) error));
    }

    private void reloadGoal() {
        loadGoal(true);
    }

    /**
     * Decides how to finish a catalog lookup. With no catalog goal, the user's goal messages are
     * fetched by key and by the last URL segment, and that datum is shown. An available,
     * uncompleted goal is stored and rendered as is. Any other catalog message is matched with the
     * user's message and merged. An invalid goal is reloaded, and every other case emits nothing.
     */
    private ObservableSource resolveLoadedGoal(OptionalValue pendingHolder) {
        MessageDataHolder goal = (MessageDataHolder) pendingHolder.value;
        String msg = getArguments().getString("goal_url_key");
        String key = getArguments().getString("goal_key_key");
        boolean isCompleted = getArguments().getBoolean("goal_completed_status_key");
        if (goal == null ||("available".equals(goal.getAvailability()) && !isCompleted) ) {
            if (goal == null) {
                String msgId = null;
                if (!CommonUtils.isNullOrEmptyText(msg)) {
                    String[] segments = msg.split("/");
                    if (segments.length > 0) {
                        // The last path segment becomes the message id: "a/b/c" splits into three
                        // parts and gives "c".
                        msgId = segments[segments.length - 1];
                    }
                }
                return CoachGoalsHelper.fetchGoalMessages(key, msgId,  null, false, isCompleted)
                        .flatMap(pending -> loadGoalForDatum((OptionalValue) pending));
            } else {
                return storeAndRender(goal);
            }
        } else if (goal.isCatalogMessage()) {
            // Takes as many trailing characters of the URL as the goal id has: with msg
            // "x/goals/1234" and an id of length 4, msgId is "1234".
            String msgId = (!CommonUtils.isNullOrEmptyText(msg) && goal.getId() != null)
                    ? msg.substring(msg.length() - goal.getId().length())
                    : null;
            return CoachGoalsHelper.fetchGoalMessages(goal.getKey(), msgId, null, false, isCompleted)
                    .flatMap(datum -> resolveGoal(goal, isCompleted, (OptionalValue) datum));
        } else if (!goal.isValid()) {
            return CoachGoalsHelper.loadGoalsObservable(goal.getKey())
                    .flatMap(pending -> loadCatalogGoal((OptionalValue) pending));
        } else {
            return Observable.empty();
        }
    }

    private Observable storeAndRender(MessageDataHolder goal) {
        return Observable.just((Action) () -> storeHolder(goal));
    }

    /**
     * Besides rendering, the loaded goal updates the caches through handleGoalState.
     */
    private void storeHolder(MessageDataHolder loadedHolder) {
        holder = loadedHolder;
        renderGoal(holder);
        handleGoalState(holder);
    }

    /**
     * With no matching user message, the catalog goal is shown unchanged. A completed goal shows
     * the user datum directly. Otherwise the catalog content for the datum's message is loaded and
     * merged into it by mergeGoal.
     */
    private ObservableSource resolveGoal(MessageDataHolder goal, boolean isCompleted, OptionalValue ac) {
        NotificationDatum datum = (NotificationDatum) ac.value;
        if (datum == null) {
            return Observable.just((Action) () -> showHolder(goal));
        } else {
            if (isCompleted) {
                return Observable.just((Action) () -> showDatum(datum));
            }
            return CoachGoalsHelper.loadGoalsObservable(datum.getMessage())
                    .flatMap(pendingData -> Observable.just((Action) () -> mergeGoal((OptionalValue) pendingData, datum, goal)));
        }
    }

    private void showDatum(NotificationDatum datum) {
        showGoal(datum, false);
    }

    private void showHolder(MessageDataHolder goal) {
        renderGoal(goal);
    }

    /**
     * Clears both progress dialogs and the swipe-refresh indicator.
     */
    private void onRequestFinished() {
        DialogHelper.getInstance().dismissProgress();
        hideRefresh();
        dismissProgress();
    }

    /**
     * A null Action is skipped instead of run.
     */
    private static void runSafely(Action action) {
        CommonUtils.ifNotNull(action, value -> ((Action) value).run());
    }

    private void showError(Throwable t) {
        ErrorUtils.handleGenericError(t, getView(), null);
    }

    private ObservableSource loadCatalogGoal(OptionalValue holder) {
        return Observable.just((Action) () -> onCatalogLoaded(holder));
    }

    /**
     * Shows an update toast, renders the reloaded goal, syncs caches, posts goal events and marks
     * the available-catalog cache dirty so the next read of it refetches.
     */
    private void onCatalogLoaded(OptionalValue ac) {
        MessageDataHolder holder = (MessageDataHolder) ac.value;
        ToastUtils.showToast(getContext(), ResourceIds.goalUpdatedToast);
        renderGoal(holder);
        handleGoalState(holder);
        CoachGoalsHelper.postGoalEvents();
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_AVAILABLE_CATALOG_MESSAGES);
    }

    /**
     * Syncs caches with the goal's state. An available or ineligible goal that is completed is
     * removed under the completed-goals count key. A catalog message in any other state triggers a
     * catalog fetch. Anything else is cleared from the user goals by id, and the completed count
     * is expired if the goal is completed.
     */
    private void handleGoalState(MessageDataHolder holder) {
        if ("available".equals(holder.getAvailability()) || "ineligible".equals(holder.getAvailability())) {
            if (holder.getCompleted()) {
                CoachGoalsHelper.removeMatchingKey(holder, RequestType.GET_USER_COMPLETED_GOALS_COUNT);
            }
        } else if (holder.isCatalogMessage()) {
            MessageUtils.fetchCatalogMessages(holder);
        } else {
            MessageUtils.clearUserGoalsById(holder);
            if (holder.getCompleted()) {
                CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_GOALS_COUNT);
            }
        }
    }

    private ObservableSource loadGoalForDatum(OptionalValue ac) {
        NotificationDatum datum = (NotificationDatum) ac.value;
        return Observable.just((Action) () -> showResolvedDatum(datum));
    }

    private void showResolvedDatum(NotificationDatum datum) {
        showGoal(datum, false);
    }

    /**
     * The first argument is the value loadFromUserGoals passes as goalUrl. An available catalog
     * copy is rendered with goal events posted; otherwise the user's goal messages are fetched and
     * passed to loadIfChanged.
     */
    private ObservableSource refreshUserGoal(String category, OptionalValue pendingData) {
        MessageDataHolder holder = (MessageDataHolder) pendingData.value;
        if (holder.isCatalogMessage() && "available".equals(holder.getAvailability())) {
            return Observable.just((Action) () -> showAvailableCatalog(holder));
        } else {
            String type = getArguments().getString("category_type_key");
            boolean isCompleted = getArguments().getBoolean("goal_completed_status_key");
            return CoachGoalsHelper.fetchGoalMessages(category, null, type, true, isCompleted)
                    .flatMap(pd -> loadIfChanged(category, (OptionalValue) pd));
        }
    }

    /**
     * Only a change in the completed flag triggers a reload: if holder is not completed and the
     * fresh datum is, the goal text is reloaded and shown with events posted. Otherwise nothing is
     * emitted.
     */
    private ObservableSource loadIfChanged(String category, OptionalValue datum) {
        NotificationDatum categoryDatum = (NotificationDatum) datum.value;
        if (new MessageDataHolder(categoryDatum).getCompleted() != holder.getCompleted()) {
            return CoachGoalsHelper.loadGoalsObservable(category)
                    .map(data -> prepareDatum(categoryDatum, (OptionalValue) data));
        }
        return Observable.empty();
    }

    /**
     * Copies title, body and lead from the reloaded goal onto the datum, then returns an Action
     * that shows it.
     */
    private Action prepareDatum(NotificationDatum categoryDatum, OptionalValue data) {
        MessageDataHolder goalData = (MessageDataHolder) data.value;
        categoryDatum.setTitle(goalData.getTitle());
        categoryDatum.setBody(goalData.getBody());
        categoryDatum.setLead(goalData.getLead());
        return () -> showAfterAdd(categoryDatum);
    }

    private void showAfterAdd(NotificationDatum categoryDatum) {
        showGoal(categoryDatum, true);
    }

    private void showAvailableCatalog(MessageDataHolder holder) {
        renderGoal(holder);
        CoachGoalsHelper.postGoalEvents();
    }


    private void showLoadedDatum(OptionalValue ac) {
        showGoal((NotificationDatum) ac.value, false);
    }

    private ObservableSource loadDatumAsync(OptionalValue ac) {
        return Observable.just((Action) () -> showLoadedDatum(ac));
    }

    /**
     * A goal that is not a catalog message, or is still available, needs nothing more. Otherwise
     * the user's messages for its key are fetched and the result is shown.
     */
    private ObservableSource loadCategoryGoal(String category, OptionalValue ac) {
        MessageDataHolder data = (MessageDataHolder) ac.value;
        if (!data.isCatalogMessage() || "available".equals(data.getAvailability())) {
            return Observable.empty();
        } else {
            boolean isCompleted = getArguments().getBoolean("goal_completed_status_key");
            return CoachGoalsHelper.fetchGoalMessages(data.getKey(), null, category, true, isCompleted)
                    .flatMap(pending -> loadDatumAsync((OptionalValue) pending));
        }
    }

    private static void runOnUi(Action action) {
        CommonUtils.ifNotNull(action, value -> ((Action) value).run());
    }

    private void showLoadError(Throwable t) {
        ErrorUtils.handleGenericError(t, getView(), null);
    }

    /**
     * Action.run declares Exception, so checked failures are rethrown as unchecked; RxJava's
     * lambda subscriber then routes them to showRequestError.
     */
    private static void runIfPresent(Action action) {
        if (action != null) {
            try { action.run(); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
        }
    }

    private void showRequestError(Throwable t) {
        ErrorUtils.handleGenericError(t, getView(), null);
    }

    /**
     * Combines catalog text with the user goal's availability. Objectives are taken from goalData
     * only when it is neither active nor completed; an active goal keeps the datum's own
     * objectives.
     */
    private void mergeGoal(OptionalValue ac, NotificationDatum categoryDatum, MessageDataHolder goalData) {
        MessageDataHolder categoryHolder = (MessageDataHolder) ac.value;
        categoryDatum.setTitle(categoryHolder.getTitle());
        categoryDatum.setBody(categoryHolder.getBody());
        categoryDatum.setLead(categoryHolder.getLead());
        categoryDatum.setAvailability(goalData.getAvailability());
        if (!"active".equals(goalData.getAvailability()) && !goalData.getCompleted()) {
            categoryDatum.setObjectives(goalData.getObjectives());
        }
        showGoal(categoryDatum, false);
    }

    /**
     * A null datum is ignored. Otherwise the self link is saved to the arguments, holder is
     * replaced, and the background user-goal refresh is cancelled so a stale result cannot
     * overwrite this one. Then the goal is rendered and the caches are synced. postEvent adds a
     * goal-events post first.
     */
    final void showGoal(NotificationDatum datum, boolean postEvent) {
        if (datum != null) {
            if (postEvent){
                CoachGoalsHelper.postGoalEvents();
            }
            storeSelfLink(datum);
            holder = new MessageDataHolder(datum);
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            renderGoal(holder);
            handleGoalState(holder);
        }
    }

    public void storeSelfLink(NotificationDatum datum) {
        // Null links are treated as an empty list. A non-empty self link is written to
        // goal_url_key, so later loadGoal calls take the user-goal branch.
        List links = (List) CommonUtils.nullToEmptyCollection(datum.getLinks());
        String decodedLink = ResourceLink.findDecodedServerPath(links, "self");
        if (!TextUtils.isEmpty(decodedLink)) {
            getArguments().putString("goal_url_key", decodedLink);
        }
    }

    /**
     * With feedback views present, their answers are submitted; otherwise a numeric message with
     * completed=true is posted. Either result reaches goalObserver through the NotificationDatum
     * key.
     */
    @OnClick(4856)
    void completeBtnClick() {
        showProgress();
        if (CommonUtils.isNotEmptyCollection(feedbackViews)) {
            MessageDataHolder messageHolder = new MessageDataHolder(feedbackViews);
            messageHolder.setSelfLink(selfLink);
            subscribe2(GoalService.getInstance().submitInputs(messageHolder, true, true), NotificationDatum.class);
        } else {
            subscribe2(GoalService.getInstance().postNumericMessage(selfLink,
                    new NumericMessageRequest.Builder().completed(true).build()), NotificationDatum.class);
        }
    }

    /**
     * Connectivity is checked before confirmation, so offline users get a message instead of a
     * request; confirming calls onDeleteConfirmed.
     */
    @OnClick(4966)
    void deleteBtnClick() {
        if (ConnectivityChecker.isNetworkAvailable()) {
            DialogHelper.getInstance().showButtonDialog(getActivity(),
                    getString(ResourceIds.deleteGoalTitle),
                    getString(ResourceIds.deleteGoalMessage),
                    this::onDeleteConfirmed, ResourceIds.dialogPositiveText, ResourceIds.dialogNegativeText
            );
        } else {
            DialogHelper.getInstance().showMessage(getActivity(),
                    getString(ResourceIds.offlineTitle),
                    getString(ResourceIds.offlineMessage));
        }
    }

    @OnClick(4679)
    void findAnotherBtnClick() {
        CoachGoalsUnifiedViewActivity.start(getContext());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdsMisc.goalDetailsMenu, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Set before the refresh is disposed, so renderGoal ignores any results that are still in
        // flight.
        viewDestroyed = true;
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.refreshMenuItem) {
            onOptionsRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onOptionsRefresh() {
        showProgress();
        loadGoal(true);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        showProgress();
        // The result is routed to responseObserver through the Response key.
        subscribe2(BaseService.getInstance().deleteItemByUrl(selfLink), Response.class);
    }

    /**
     * Binds the goal to the views and picks a layout by availability: "unavailable" or
     * "ineligible" gives the disabled take-part layout, "available" gives take-part, any other
     * non-active completed goal gives the completed layout, and the rest, including a completed
     * "active" goal, gives the active layout. Null goals and destroyed views are skipped.
     */
    public void renderGoal(MessageDataHolder goal) {
        if (viewDestroyed || goal ==  null) {
            return;
        }
        selfLink = goal.getSelfLink();
        ImageMarkdown.ImageMarkdownHolder holder = ImageMarkdown.parseMarkdown(goal.getLead());
        // Only the first markdown image in the lead is loaded into the lead image view.
        if (CommonUtils.isNotEmptyCollection(holder.getImageMarkdowns())) {
            CatalogImageLoader.loadImageAsset(leadImageView, ((ImageMarkdown) holder.getImageMarkdowns().get(0)).getLink(), null, null);
        }

        goalDetailsRecommendedLabel.setVisibility(getArguments().getBoolean("is_recommended_key") ? View.VISIBLE : View.GONE);
        MarkdownUtils.setMarkdownText(goalLead, goal.getLead());
        MarkdownUtils.setMarkdownText(goalDescription, goal.getBody());
        goalTitle.setText(goal.getTitle());

        bindRewards(goal);
        bindGoalInputs(goal);

        if ("unavailable".equals(goal.getAvailability()) || "ineligible".equals(goal.getAvailability())) {
            showUnavailableLayout(goal);
        } else if ("available".equals(goal.getAvailability())) {
            showTakePartLayout(goal);
        } else if (!"active".equals(goal.getAvailability()) && goal.getCompleted()) {
            showCompletedLayout(goal);
        } else {
            showActiveLayout();
        }

        companyLogoImageView.setVisibility(View.GONE);
    }

    /**
     * The take-part button is shown disabled and the add row has no click listener, so the goal
     * cannot be posted.
     */
    public void showUnavailableLayout(MessageDataHolder goal) {
        String category = goal.getCategory();
        String key = goal.getKey();
        TakePartClickListener listener = new TakePartClickListener(category, key);

        takePartButton.setVisibility(View.VISIBLE);
        takePartButton.setEnabled(false);
        takePartButton.setOnClickListener(listener);

        layoutAdd.setVisibility(View.VISIBLE);

        layoutAdd.setOnClickListener(null);

        binding.thirdRow.setVisibility(View.GONE);
        binding.fourthRow.setVisibility(View.GONE);
        layoutActive.setVisibility(View.GONE);
        layoutCompleted.setVisibility(View.GONE);
        binding.firstRow.setVisibility(View.GONE);
    }

    /**
     * The take-part button and the add row share one listener, so either of them posts the goal.
     */
    private void showTakePartLayout(MessageDataHolder goal) {
        String category = goal.getCategory();
        String key = goal.getKey();
        TakePartClickListener listener = new TakePartClickListener(category, key);

        takePartButton.setVisibility(View.VISIBLE);
        takePartButton.setEnabled(true);
        takePartButton.setOnClickListener(listener);

        layoutAdd.setVisibility(View.VISIBLE);


        layoutAdd.setOnClickListener(listener);

        binding.thirdRow.setVisibility(View.GONE);
        binding.fourthRow.setVisibility(View.GONE);
        layoutActive.setVisibility(View.GONE);
        layoutCompleted.setVisibility(View.GONE);
        binding.firstRow.setVisibility(View.GONE);
    }

    /**
     * Hides every action except the completed panel and secondPanel, then checks whether the
     * catalog still offers the goal.
     */
    private void showCompletedLayout(MessageDataHolder goal) {

        takePartButton.setVisibility(View.GONE);

        binding.thirdRow.setVisibility(View.GONE);
        binding.fourthRow.setVisibility(View.GONE);
        layoutAdd.setVisibility(View.GONE);
        layoutActive.setVisibility(View.GONE);
        layoutCompleted.setVisibility(View.VISIBLE);

        binding.firstRow.setVisibility(View.VISIBLE);
       binding.secondPanel.setVisibility(
                View.VISIBLE
        );
        loadCompletedInfo(goal);
    }

    /**
     * The first panel stays hidden unless the catalog copy turns out to be available;
     * bindCatalogAction then shows it as a take-part action. Errors are only logged.
     */
    private void loadCompletedInfo(MessageDataHolder goal) {
        binding.firstPanel.setVisibility(View.GONE);
        binding.firstDivider.setVisibility(View.GONE);
        disposables.add(CoachGoalsHelper.loadGoalsObservable(goal.getKey())
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(pending -> bindCatalogAction((OptionalValue) pending),
                        error -> Logger2.logException((Throwable) error)));
    }

    private void bindCatalogAction(OptionalValue ac) {
        MessageDataHolder holder = (MessageDataHolder) ac.value;
        if (holder.isCatalogMessage() && "available".equals(holder.getAvailability())) {
            binding.firstPanel.setOnClickListener(new TakePartClickListener(holder.getCategory(), holder.getKey()));
            binding.firstPanel.setVisibility(View.VISIBLE);
            binding.firstDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * thirdRow is left unchanged here; setLoading and the input callbacks control it.
     */
    private void showActiveLayout() {
        takePartButton.setVisibility(View.GONE);
        layoutAdd.setVisibility(View.GONE);
        layoutActive.setVisibility(View.VISIBLE);
        layoutCompleted.setVisibility(View.GONE);
        binding.firstRow.setVisibility(View.GONE);
        binding.fourthRow.setVisibility(View.VISIBLE);
    }

    /**
     * The answerSet flag is ignored and every view is checked again: the complete row is enabled
     * only when each feedback view has an answer, and an empty list enables it.
     */
    @Override
    public void onInputStateChanged(boolean answerSet) {
        for (UserFeedbackView feedbackView : (List<UserFeedbackView>) feedbackViews) {
            if (!feedbackView.hasAnswer()) {
                binding.thirdRow.setEnabled(false);
                return;
            }
        }
        binding.thirdRow.setEnabled(true);
    }

    /**
     * Without a URL argument loadGoal takes the catalog-key path, and the completed flag reads as
     * false.
     */
    public static CoachGoalDetailsFragment newInstance(String category, String goalKey, boolean isRecommended) {
        Bundle args = new Bundle();
        args.putString("goal_key_key", goalKey);
        args.putString("category_type_key", category);
        args.putBoolean("is_recommended_key", isRecommended);
        CoachGoalDetailsFragment fragment = new CoachGoalDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Setting goal_url_key makes loadGoal search the cached user goals first, and isCompleted
     * chooses between the current and completed lists.
     */
    public static CoachGoalDetailsFragment newInstanceWithUrl(String category, String goalUrl, String goalKey, boolean isCompleted, boolean isRecommended) {
        Bundle args = new Bundle();
        args.putString("goal_url_key", goalUrl);
        args.putString("goal_key_key", goalKey);
        args.putString("category_type_key", category);
        args.putBoolean("goal_completed_status_key", isCompleted);
        args.putBoolean("is_recommended_key", isRecommended);
        CoachGoalDetailsFragment fragment = new CoachGoalDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the goal as a new notification. The fragment field gives TakePartObserver access to
     * the outer fragment.
     */
    class TakePartClickListener implements View.OnClickListener {
        final String category;
        final String key;
        final CoachGoalDetailsFragment fragment = CoachGoalDetailsFragment.this;

        TakePartClickListener(String category, String key) {
            this.category = category;
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            // Disabled to prevent a double post; TakePartObserver enables it again after an error.
            takePartButton.setEnabled(false);
            submitGoal(v);
        }

        private void submitGoal(final View v) {
            // The notification carries the goal key as its message and the current seen time; the
            // request runs on the API scheduler and reports back on the main thread.
            showProgress();
                GoalService.getInstance().postNotification(
                        new NotificationDatum.Builder().message(key).seenTime(DateUtils2.formatNow()).build()
                )
                        .subscribeOn(ApiClient.createScheduler())
                        .observeOn(app.async.AndroidSchedulers.mainThread())
                        .subscribeWith(new TakePartObserver(this, v));
        }

        final void showError(Throwable t) {
            ErrorUtils.handleGenericError(t, getView(), null);
        }
    }
}
