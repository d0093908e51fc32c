/*
 * Holds the dashboard's mode and turns user actions into calls on injected use cases.
 * buildDashboardUiModel sets the mode from whether the incoming list is empty, restyles regular
 * items for that mode, appends the add tile and, when inactive, an empty tile, and caps the list
 * at six. toggleEditMode switches between normal and edit mode, refreshing on entry and saving the
 * order on exit. Item clicks open a screen or hide the item, depending on the mode at click time;
 * the add tile opens a picker whose choice is added.
 */
package app.dashboard5

import android.app.Application
import android.content.Context
import android.content.Intent
import app.dashboard3.DashboardCancelableSource
import app.dashboard3.DashboardItemHider
import app.dashboard3.DashboardItemIndexSetter
import app.dashboard3.DashboardItemOrder
import app.dashboard3.DashboardRefresher
import app.dashboard5.DashboardModeItem.ActiveModeItem
import app.dashboard5.DashboardModeItem.InactiveModeItem
import app.dashboard5.DashboardModeItem.SecondaryModeItem
import app.di.InjectorComponent
import app.domain.DomainModelCollection
import app.metric.value.MetricValue
import app.resources.R
import com.ralnoto.tracker.legacy.activities.BodyActivity
import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity
import com.ralnoto.tracker.legacy.activities.MeSleepActivity
import com.ralnoto.tracker.legacy.utils.Logger2
import javax.inject.Inject
import listitem.ChoiceItem
import listitem.ChoiceOption
import listitem.UiModel

class DashboardPresenter(app: Application,
                         private val onShowSelectSingleItemPopup: (selectSingleItemUiModel: ChoiceItem) -> Unit) {

  @Inject lateinit var updateDashboardUseCase: DashboardRefresher
  @Inject lateinit var deleteDashboardItemUseCase: DashboardItemHider
  @Inject lateinit var addDashboardItemUseCase: DashboardItemIndexSetter
  @Inject lateinit var orderDashboardItemUseCase: DashboardItemOrder
  @Inject lateinit var getAvailableDashboardItemsUseCase: DashboardCancelableSource

  /**
   * Changed only by toggleEditMode and buildDashboardUiModel; item styling is fixed when the list
   * is built, while the click listener reads the state at click time.
   */
  var dashboardState: DashboardModeItem = SecondaryModeItem(this)
    private set
  /**
   * Given to every regular item; a null index is ignored, and in InactiveModeItem clicks do
   * nothing.
   */
  private val singleItemSelectedListener: (ctx: Context, itemIndex: Int?) -> Unit =
      { ctx, itemIndex ->
        when (dashboardState) {
          is SecondaryModeItem -> {
            itemIndex?.let { launchItemActivity(ctx, it) }
          }
          is ActiveModeItem -> {
            itemIndex?.let { deleteDashboardItemUseCase.setItemHidden(it) }
          }
          else -> {
          }
        }
      }

  init {
    (app as InjectorComponent).getInjector().inject(this)
  }

  private fun loadItems() {
    // The picked option's value goes to setItemIndex and must be an Int, or the cast throws.
    val onSelectSingleItem = { metricId: Any? ->
      addDashboardItemUseCase.setItemIndex(metricId as Int)
    }
    val mapToUiModel = { items: DomainModelCollection ->
      val selectSingleItemUiModel = ChoiceItem(R.string.selectSingleItemTitle, items.items.mapNotNull {
        (it as? MetricValue)?.let { metric ->
          ChoiceOption(metric.tag, metric.toTitleResId())
        }
      }, onSelectSingleItem)
      selectSingleItemUiModel
    }
    val showSelectSingleItem = { selectSingleItemUiModel: ChoiceItem ->
      onShowSelectSingleItemPopup(selectSingleItemUiModel)
    }
    // Options come only from MetricValue items; the popup is shown on the main thread, and on
    // error it is only logged, with no popup.
    getAvailableDashboardItemsUseCase()
        .map(mapToUiModel)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribe({
          showSelectSingleItem(it)
        }, {
          Logger2.logException(it)
        })
  }

  /**
   * Lazy values create a tile only if the current mode uses it: ActiveModeItem gets the add tile,
   * InactiveModeItem the add and empty tiles, SecondaryModeItem none.
   */
  private fun buildItems(context: Context): Array<UiModel> {
    val tableItem = lazy {
      DashboardRegularItemUiModel(null,
          R.drawable.ic_add_item,
          R.string.noDataTitle,
          context.getString(R.string.table_no_data),
          isIconClickable = true,
          isDraggable = false,
          isChevronVisible = false,
          onClickAction = { _, _ -> loadItems() })
    }
    val emptyItem = lazy {
      EmptyItemUiModel(R.string.emptyItemTitle)
    }

    fun getTableItem(): DashboardRegularItemUiModel = tableItem.value
    fun getEmptyItem() = emptyItem.value

    return when (dashboardState) {
      is ActiveModeItem -> arrayOf(getTableItem())
      is InactiveModeItem -> arrayOf(getTableItem(), getEmptyItem())
      else -> emptyArray()
    }
  }

  /**
   * itemIds is used only when leaving edit mode, as the order to save; entering edit mode triggers
   * a refresh, and InactiveModeItem ignores the toggle.
   */
  fun toggleEditMode(itemIds: List<Int>) {
    when (dashboardState) {
      is SecondaryModeItem -> {
        dashboardState = ActiveModeItem(this)
        updateDashboardUseCase.refresh()
      }
      is ActiveModeItem -> {
        dashboardState = SecondaryModeItem(this)
        orderDashboardItemUseCase.setItemOrder(itemIds)
      }
      else -> {}
    }
  }

  /**
   * Example: six regular items in ActiveModeItem give six restyled items plus the add tile, and
   * take keeps six, so the add tile drops; an empty list sets InactiveModeItem and yields the add
   * and empty tiles. Items that are not DashboardRegularItemUiModel are dropped.
   */
  fun buildDashboardUiModel(context: Context, dashboardUiModel: DashboardUiModel): DashboardUiModel {
    if (dashboardUiModel.items.isEmpty()) {
      dashboardState = InactiveModeItem()
    } else if (dashboardState is InactiveModeItem) {
      dashboardState = ActiveModeItem(this)
    }

    return dashboardUiModel.copy(
        items = dashboardUiModel.items
            .mapNotNull {
              val isEditMode = dashboardState is ActiveModeItem
              (it as? DashboardRegularItemUiModel)?.let { item ->
                // in edit mode every item shows the remove icon
                val icon = if (isEditMode) R.drawable.ic_remove_item else item.iconResId
                // Edit mode shows the chevron and allows dragging; only normal mode makes the icon
                // clickable.
                item.copy(iconResId = icon,
                    isChevronVisible = dashboardState is ActiveModeItem,
                    isDraggable = dashboardState is ActiveModeItem,
                    onClickAction = singleItemSelectedListener,
                    isIconClickable = dashboardState is SecondaryModeItem)
              }
            }
            .plus(buildItems(context))
            .take(MAX_ITEMS))
  }

  companion object {
    private const val MAX_ITEMS = 6

    /**
     * Indexes 1 to 6 share LifestyleActivitiesActivity, 7 and 8 both open BodyActivity, and any
     * other index starts nothing.
     */
    fun launchItemActivity(context: Context, itemIndex: Int) {
      val intent = when (itemIndex) {
        0 -> // sleep
          MeSleepActivity::class
        1, 2, 3, 4, 5, 6 -> // activities
          LifestyleActivitiesActivity::class
        7 ->
          BodyActivity::class
        8 ->
          BodyActivity::class
        else -> null
      }?.let { Intent(context, it.java) }

      intent?.run {
        // SINGLE_TOP reuses the activity if it is already on top instead of stacking another copy.
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        context.startActivity(intent)
      }
    }
  }

}
