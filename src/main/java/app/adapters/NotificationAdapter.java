/*
 * Shows a list of goals, optionally under a category title row, and lets the user add a goal from
 * its row. The adapter owns a set of added positions and a list of highlighted indices, and passes
 * both to each GoalViewHolder on bind. Tapping a row's add button invalidates cached catalog
 * requests and, for two categories, first checks that the category's catalog has messages. It then
 * sends a notification carrying the goal key and hands the result to an AddGoalObserver, which
 * updates the same holder. Recycled holders lose their images and cancel pending image loads by a
 * tag built from their bound position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AttrIds;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.goals.GoalActionListener;
import titleui.TitleViewHolder;
import markdown.HtmlRenderer;
import markdown.ImageMarkdown;
import io.reactivex.schedulers.Schedulers;
import app.network3.LinkUtils;

import com.ralnoto.tracker.legacy.common.ImageLoader;
import com.ralnoto.tracker.legacy.common.ThemeColors;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserCompanyData;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.NotificationService;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorDisplay;
import com.ralnoto.tracker.legacy.utils.CoachGoalsHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.RxUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import analytics.CachedRequest;
import analytics.RequestCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NotificationAdapter extends FooterListAdapter {

  private UserCompanyData companyData;
  /**
   * 1 when a title row sits at position 0; 0 for the all-goals category, where goals start at
   * position 0.
   */
  private int headerCount = 1;
  /**
   * Indices, within a collection passed to addItems, of goals with importance of at least 0.7; on
   * bind they are compared against position minus headerCount.
   */
  private List<Integer> highlightedPositions = new ArrayList<>(2);
  private LayoutInflater inflater;
  private String category;
  private GoalActionListener listener;
  /**
   * Adapter positions of goals added through this adapter; a TreeSet, so repeats collapse. Only
   * clearAddedGoals empties it, not clearItems.
   */
  private Set<Integer> addedPositions;

  public NotificationAdapter(Context context, GoalActionListener listener, String category) {
    footerVisible = false;
    inflater = LayoutInflater.from(context);
    this.category = category;
    this.listener = listener;
    addedPositions = new TreeSet<>();
    if (Category.ALL_GOALS_CATEGORIES.getCategoryString().equals(this.category)) {
      headerCount = 0;
    }
  }

  @Override
  public int getItemCount() {
    return super.getItemCount() + headerCount;
  }

  @Override
  public int getItemViewType(int position) {
    int itemViewType = super.getItemViewType(position);
    // The parent's Integer.MIN_VALUE type is passed through unchanged.
    if (itemViewType == Integer.MIN_VALUE) {
      return itemViewType;
    }
    if (position < headerCount) {
      return position;
    }
    // Example with headerCount 1: position 0 is type 0, the title, and every goal is type 1. With
    // headerCount 0, every goal is type 0.
    return headerCount;
  }

  // remembers up to two important goals by their index in the added collection
  @Override
  public void addItems(Collection collection) {
    super.addItems(collection);
    if (collection instanceof List) {
      List list = (List) collection;
      for (int i = 0; i < collection.size(); i++) {
        NotificationDatum datum = (NotificationDatum) list.get(i);
        // Example on an empty list: importances 0.2, 0.9, 0.8, 0.95 give indices 1 and 2, and then
        // the method returns; a null importance is skipped.
        if (datum.getImportance() != null && datum.getImportance() >= 0.7) {
          highlightedPositions.add(i);
          if (highlightedPositions.size() >= 2) {
            return;
          }
        }
      }
    }
  }

  @Override
  public void clearItems() {
    super.clearItems();
    // The highlight indices describe the removed items, so they are cleared with them; added
    // positions stay.
    highlightedPositions.clear();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // resetAddButton runs first so that a recycled holder does not keep an added or completed icon
    // from an earlier goal.
    if (holder instanceof GoalViewHolder) {
      ((GoalViewHolder) holder).resetAddButton().bind(getItem(position), position, listener, addedPositions, companyData,
                                                      highlightedPositions.contains(position - headerCount));
    } else if (holder instanceof TitleViewHolder) {
      TextView title = ((TitleViewHolder) holder).getTitleView();
      if (title != null) {
        MessageUtils.setCategoryTitle(title, category);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every other type, including 0 when there is no header, gets a goal row.
    if (viewType == 0 && headerCount > 0) {
      return new TitleViewHolder(inflater.inflate(MiscResourceIds.goal_category_header, parent, false));
    }
    return new GoalViewHolder(inflater.inflate(MiscResourceIds.goal_item, parent, false), "goal_IMAGE_LOAD");
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    if (holder instanceof GoalViewHolder) {
      GoalViewHolder goalHolder = (GoalViewHolder) holder;
      // Clearing the image and cancelling its tagged request keeps a load for the old goal from
      // landing on the reused row.
      goalHolder.leadImage.setImageBitmap(null);
      goalHolder.leadImage.setImageDrawable(null);
      TrackerApplication.getInstance2().getImageRequests().cancelTag(goalHolder.getImageTag());
    }
    super.onViewRecycled(holder);
  }

  public void clearAddedGoals() {
    addedPositions.clear();
  }

  @Override
  public NotificationDatum getItem(int position) {
    // Header positions map to null.
    int index = position - headerCount;
    return index < 0 ? null : (NotificationDatum) super.getItem(index);
  }

  public void updateItem(NotificationDatum datum) {
    // Only the first goal with the same id is replaced, and the whole list is redrawn even when no
    // id matched.
    for (int i = 0; i < getItems().size(); i++) {
      if (((NotificationDatum) getItems().get(i)).getId().equals(datum.getId())) {
        getItems().set(i, datum);
        break;
      }
    }
    notifyDataSetChanged();
  }

  public void setCompanyData(UserCompanyData companyData) {
    this.companyData = companyData;
  }

  public static class GoalViewHolder extends RecyclerView.ViewHolder {

    /**
     * Listener that opens the goal, built in bind; once the goal is added it is also put on the
     * add button.
     */
    private View.OnClickListener clickListener;
    /**
     * Position from the last bind; the image tag joins it to the prefix, so onViewRecycled cancels
     * the same request that bind started.
     */
    private int boundPosition = 0;
    View rootView;
    private TextView title;
    private ImageView leadImage;
    private TextView leadText;
    private LinearLayout content;
    FenveriaImageView addButton;
    private FenveriaImageView addBackground;
    private TextView highlightLabel;
    private FenveriaImageView badge;
    private String imageTagPrefix;

    public GoalViewHolder(View rootView, String imageTagPrefix) {
      super(rootView);
      this.rootView = rootView;
      title = (TextView) rootView.findViewById(ResourceIds2.goal_title);
      leadImage = (ImageView) rootView.findViewById(ResourceIds2.goal_image);
      leadText = (TextView) rootView.findViewById(ResourceIds2.goal_lead);
      content = (LinearLayout) rootView.findViewById(ResourceIds2.goal_content);
      addButton = (FenveriaImageView) rootView.findViewById(ResourceIds2.goal_add_button);
      addBackground = (FenveriaImageView) rootView.findViewById(ResourceIds2.goal_add_background);
      highlightLabel = (TextView) rootView.findViewById(ResourceIds2.goal_highlight_label);
      badge = (FenveriaImageView) rootView.findViewById(ResourceIds2.goal_badge);
      // An elevation of 5 dp, converted to pixels for this context.
      badge.setElevation(ViewUtils.dpToPx(rootView.getContext(), 5));
      addBackground.setImageTint(ColorIds.goal_add_background_tint);
      addButton.setImageTint(ThemeColors.resolveColor(addButton.getContext(), AttrIds.goalAddIconColor));
      this.imageTagPrefix = imageTagPrefix;
    }

    private void onCatalogMessagesLoaded(GoalActionListener listener, String category, NotificationDatum goal, int position,
                                         Set<Integer> addedPositions, CoachMessagesResponse response) {
      // A non-empty catalog lets the goal be added; otherwise the request is finished here and the
      // category opens instead.
      if (response != null && !CommonUtils.isEmpty(response.getData())) {
        addGoal(goal, position, listener, addedPositions);
      } else {
        listener.onGoalRequestFinished();
        CoachGoalsHelper.openGoalCategory(category);
      }
    }

    private void onAddClick(GoalActionListener listener, NotificationDatum goal, int position, Set<Integer> addedPositions,
                            View view) {
      // The listener learns of the start here; the paths that follow report onGoalRequestFinished
      // either directly or through AddGoalObserver.
      listener.onGoalRequestStarted();
      requestAddGoal(goal, position, listener, addedPositions);
    }

    private void addGoal(NotificationDatum goal, int position, GoalActionListener listener, Set<Integer> addedPositions) {
      // The goal key is sent as the notification message, with the current time as seen time; the
      // request runs on the io scheduler and the observer runs on the main thread.
      NotificationService.getInstance()
          .sendNotification(new NotificationDatum.Builder().message(goal.getKey()).seenTime(DateUtils2.now()).build())
          .subscribeOn(Schedulers.io()).observeOn(app.async.AndroidSchedulers.mainThread())
          .subscribeWith(new AddGoalObserver(this, listener, goal, addedPositions, position));
    }

    private void requestAddGoal(NotificationDatum goal, int position, GoalActionListener listener,
                                Set<Integer> addedPositions) {
      RequestCache cache = RequestCache.INSTANCE;
      // The three cached catalog requests are invalidated, so later catalog loads are fetched
      // again.
      cache.invalidate(CachedRequest.GET_AVAILABLE_CATALOG_MESSAGES);
      cache.invalidate(CachedRequest.GET_CATALOG_MESSAGES);
      cache.invalidate(CachedRequest.GET_DASHBOARD_GOALS_CATALOG_MESSAGES);
      String category = goal.getCategory();
      // nutrition and financial goals are only added when their catalog has messages
      if (!Category.NUTRITION.getCategoryString().equals(category)
          && !Category.FINANCIAL.getCategoryString().equals(category)) {
        addGoal(goal, position, listener, addedPositions);
      } else {
        // The lookup uses the goals category derived from the goal's category; an error is logged
        // and ends the request.
        CatalogRepository.getInstance().getCategoryMessages(Category.getGoalsCategory(category)).compose(RxUtils.applySchedulers())
            .subscribe(response -> onCatalogMessagesLoaded(listener, category, goal, position, addedPositions,
                                                           (CoachMessagesResponse) response),
                       error -> {
                         Logger2.logException((Throwable) error);
                         listener.onGoalRequestFinished();
                       });
      }
    }

    final void showGoalAdded() {
      Context context = addButton.getContext();
      // Swaps the icon for the added one with the accent tint; the add button then opens the goal
      // as the content does, once bind has built that listener.
      addButton.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_goal_added));
      addButton.setImageTint(ThemeColors.getAccentColor(context));
      if (clickListener != null) {
        addButton.setOnClickListener(clickListener);
      }
    }

    final void handleGoalStateResult(NotificationDatum goal, String category, Throwable error) {
      // A null goal from a state change opens the category instead of showing the error.
      if (goal == null) {
        CoachGoalsHelper.openGoalCategory(category);
      } else {
        ErrorDisplay.show(error, rootView, null);
      }
    }

    public GoalViewHolder resetAddButton() {
      if (addButton != null && rootView != null) {
        addButton.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(), DrawableIds.ic_goal_add));
        addButton.setImageTint(ThemeColors.resolveColor(addButton.getContext(), AttrIds.goalAddIconColor));
      }
      return this;
    }

    public String getImageTag() {
      return imageTagPrefix + boundPosition;
    }

    public View getRootView() {
      return rootView;
    }

    public void clearContentClickListener() {
      content.setOnClickListener(null);
    }

    public void bind(NotificationDatum goal, int position, GoalActionListener listener, Set<Integer> addedPositions,
                     UserCompanyData companyData, boolean highlighted) {
      // An invalid goal hides both the add button and its background.
      boolean valid = goal.getValid();
      ViewUtils.setVisibility(valid ? View.VISIBLE : View.GONE, addBackground);
      ViewUtils.setVisibility(goal.getValid().booleanValue() ? View.VISIBLE : View.GONE, addButton);
      // A completed goal shows the completed icon with no click handler, and the add branch below
      // is skipped.
      if (goal.getCompleted()) {
        addButton.setImageDrawable(ContextCompat.getDrawable(addButton.getContext(), DrawableIds.ic_goal_completed));
        addButton.setImageTint(ThemeColors.getAccentColor(rootView.getContext()));
        addButton.setOnClickListener(null);
      }
      this.boundPosition = position;
      ImageMarkdown.ImageMarkdownHolder lead = ImageMarkdown.parseMarkdown(goal.getLead());
      String imageTag = imageTagPrefix + position;
      clickListener = new CoachGoalsHelper.GoalClickListener(goal.getCategory(), goal.getKey(),
                                                       LinkUtils.findHref(goal.getLinks(), "self"), goal.getMessage(),
                                                       goal.getCompleted(), highlighted);
      // Only the first image in the lead markdown is loaded; without one, the image view keeps
      // whatever it holds, which onViewRecycled clears.
      if (CommonUtils.isNotEmpty(lead.getImageMarkdowns())) {
        ImageLoader.load(leadImage, ((ImageMarkdown) lead.getImageMarkdowns().get(0)).getLink(), imageTag, null);
      }
      highlightLabel.setVisibility(!highlighted ? View.GONE : View.VISIBLE);
      HtmlRenderer.setMarkdownText(leadText, goal.getLead());
      HtmlRenderer.setMarkdownText(title, goal.getTitle());
      content.setOnClickListener(clickListener);
      if (!goal.getCompleted()) {
        // A goal whose position is already in the shared set shows the added state; otherwise the
        // add handler captures this position and the set.
        if (!addedPositions.contains(position)) {
          addButton.setOnClickListener(view -> onAddClick(listener, goal, position, addedPositions, view));
        } else {
          showGoalAdded();
        }
      }
      // The badge is hidden on every bind.
      badge.setVisibility(View.GONE);
    }
  }
}
