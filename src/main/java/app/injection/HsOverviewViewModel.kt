package app.injection

import android.app.Application
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.injection.mapOnChange
import app.challenge.ui.ChallengeItemUiModel
import app.common.ScoreResolver.INSTANCE as ScoreResolver
import app.common.listWithErrorStore
import app.comparison.ui.ComparisonDomainModel
import app.comparison.ui.ComparisonSectionUseCase
import app.description.PhysicalMentalDescription
import app.di.InjectorComponent
import app.healthscore.details.HsDetailsGreetingDomainModel
import app.healthscore.details.HsDetailsGreetingProvider
import domain.HsSummaryDomainModel
import summary.HsSummaryUseCase
import app.minerix.ui.SummaryUiMapper
import app.minerix.ui.MineRixUiModel
import app.comparison.model.ScoreLegendFactory
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.async.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import app.resources.R
import app.timeline.HsTimelineSectionUseCase
import app.timeline2.HsTimelinePointUiModel
import app.timeline2.HsTimelineUiModel
import app.timeline2.UiModelMapper
import app.ui2.TemplateFormatter
import app.wheel.WheelHeaderUiModel
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel
import java.util.Calendar
import javax.inject.Inject

/**
 * Builds the overview screen's row list from several use cases and, from the timeline row in it,
 * the week, month and year chart pages. The timeline can be extended page by page through the
 * ensure methods. Injected fields are only set once init has run, so nothing may read them from
 * property initializers.
 */
class HsOverviewViewModel(app: Application) : AndroidViewModel(app) {

  @Inject lateinit var getHsDetailsGreetingUseCase: HsDetailsGreetingProvider

  @Inject lateinit var getHsTimeLineUseCase: HsTimelineSectionUseCase

  @Inject lateinit var getHsComparisonUseCase: ComparisonSectionUseCase

  @Inject lateinit var getMineRixUseCase: HsSummaryUseCase

  /**
   * Initial value of uiModels, so the list shows ten spacing rows before refresh delivers
   * anything.
   */
  private val placeholderItems = List(10) { SpacingItem() }

  /**
   * Used when refresh yields an empty list or fails, replacing the visible placeholders with
   * invisible ones.
   */
  private val emptyPlaceholders = List(10) { SpacingItem(visible = false) }

  val uiModels = MutableLiveData<List<UiModel>>(placeholderItems)

  val errorTracker = ErrorMessageQueue()

  private val disposables = CompositeDisposable()

  /**
   * Each summary stream reads the first MineRixUiModel row and emits null when uiModels has none:
   * the header takes the day section, the value the week section and the caption the month
   * section.
   */
  val summaryHeader = uiModels
    .mapOnChange { (it.firstOrNull { it is MineRixUiModel } as MineRixUiModel?)?.summaryDaySection }

  val summaryValue = uiModels
    .mapOnChange { (it.firstOrNull { it is MineRixUiModel } as MineRixUiModel?)?.summaryWeekSection }

  val summaryCaption = uiModels
    .mapOnChange { (it.firstOrNull { it is MineRixUiModel } as MineRixUiModel?)?.summaryMonthSection }

  /**
   * The cast works because mapOnChange returns a MediatorLiveData, which is a MutableLiveData. This lets
   * loadMore write merged pages straight into it. The next uiModels emission replaces those pages.
   * It holds null while uiModels has no timeline row (before the first load, or when it failed), and
   * the grouped lists below are then empty.
   */
  val timelineUiModels = uiModels
    .mapOnChange { it.firstOrNull { it is HsTimelineUiModel } as HsTimelineUiModel? } as MutableLiveData<HsTimelineUiModel?>

  /**
   * Recomputed from timelineUiModels, so both a full refresh and a merged loadMore page regroup
   * the weeks; with a null timeline it is an empty list.
   */
  val weekLists = timelineUiModels
    .mapOnChange { it?.let(getWeekGrouper()).orEmpty() } as MutableLiveData<List<HsTimelineUiModel>>

  val sampledMonthLists = timelineUiModels
    .mapOnChange { it?.let(getMonthSampler()).orEmpty() } as MutableLiveData<List<HsTimelineUiModel>>

  /**
   * Captured once when the view model is created, so the year grouper compares every point against
   * that day, not the current one.
   */
  private val today = Calendar.getInstance()

  /**
   * Overwritten for every point the year grouper checks, so its value is meaningless between
   * calls.
   */
  private val dateCursor = Calendar.getInstance()

  val yearLists = timelineUiModels
    .mapOnChange { it?.let(getYearGrouper()).orEmpty() } as MutableLiveData<List<HsTimelineUiModel>>

  val loadingState = MutableLiveData<Boolean>()

  /**
   * The Application must implement InjectorComponent or this cast throws; the lateinit use cases
   * are filled here before refresh can use them.
   */
  init {
    (app as InjectorComponent).injector.inject(this)
  }

  /**
   * Returns true when enough days exist to show count months plus one. Otherwise it starts
   * loadMore and returns false, and the caller asks again after timelineUiModels changes. For
   * example, count 2 needs (2 + 1) * 31 = 93 points.
   */
  fun ensureMonths(count: Int): Boolean {
    val want = (count + 1) * 31
    return if (!hasEnoughData(want)) {
      loadMore(want, 31)
      false
    } else {
      true
    }
  }

  /**
   * Same contract as ensureMonths with seven-day units: count 3 needs 28 points. Missing data is
   * still fetched in 31-point steps.
   */
  fun ensureWeeks(count: Int): Boolean {
    val want = (count + 1) * 7
    return if (!hasEnoughData(want)) {
      loadMore(want, 31)
      false
    } else {
      true
    }
  }

  /**
   * Year version: count 1 needs 730 points, fetched 365 at a time.
   */
  fun ensureYears(count: Int): Boolean {
    val want = (count + 1) * 365
    return if (!hasEnoughData(want)) {
      loadMore(want, 365)
      false
    } else {
      true
    }
  }

  private fun getStringRes(@StringRes stringId: Int): String {
    return getApplication<Application>().getString(stringId)
  }

  /**
   * With no timeline yet this is false. Once isAllValuesFetched is set it is true whatever the
   * size, so the ensure methods stop requesting more.
   */
  private fun hasEnoughData(size: Int): Boolean {
    val liveValue = timelineUiModels.value

    return liveValue != null && (liveValue.values.size >= size || liveValue.isAllValuesFetched)
  }

  /**
   * Fetches one step per call even when size needs several. For example, with 31 points loaded and
   * step 31 it calls loadSections(62, 31), and the caller's next ensure call requests the
   * following step.
   */
  private fun loadMore(size: Int, step: Int) {
    val liveValue = timelineUiModels.value

    if (liveValue != null && liveValue.values.size < size) {
      // load more
      disposables.add(
        getHsTimeLineUseCase
          .loadSections(liveValue.values.size + step, liveValue.values.size)
          .map { UiModelMapper(getApplication()).toUiModel(it) }
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ value ->
            val newList = liveValue.values.toMutableList()

            value.values.forEach { value ->
              val isPresent = newList.any { it.date == value.date }

              if (!isPresent) {
                // only add if it is a new date
                newList.add(value)
              }
            }

            // The merged list is sorted by date ascending, which the groupers rely on to take the
            // newest chunks from the end; the fetched-all flag comes from the newest page.
            timelineUiModels.value = HsTimelineUiModel(
              newList.sortedBy { it.date },
              value.isAllValuesFetched
            )
            loadingState.value = false
          }, { throwable ->
            Logger2.logException(throwable)

            errorTracker.enqueue(ErrorMessageMapper().toErrorModel(throwable))
            errorTracker.dismiss()

            loadingState.value = true
          })
      )
    }
  }

  /**
   * Clearing first cancels the previous refresh and any pending loadMore request, so a late page
   * cannot land on the new data.
   */
  fun refresh() {
    disposables.clear()

    val loaders = listOf(
      getGreetingSuggestions(),
      getComparison(),
      getMineRix(),
      getHsTimeline(),
      getStaticItems()
    )

    disposables.add(
      (loaders as List<Observable<List<*>>>).listWithErrorStore(errorTracker)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          // An empty result falls back to the invisible placeholders rather than an empty list.
          uiModels.value = it.takeIf { it.isNotEmpty() } ?: emptyPlaceholders

          errorTracker.dismiss()
        }, {
          Logger2.logException(it)

          uiModels.value = emptyPlaceholders

          errorTracker.enqueue(ErrorMessageMapper().toErrorModel(it))
          errorTracker.dismiss()
        })
    )
  }

  /**
   * Stops every running load so no callback writes LiveData after the view model is gone.
   */
  override fun onCleared() {
    super.onCleared()

    disposables.clear()
  }

  /**
   * A summary of any other type fails the cast, and the error reaches refresh's error handler.
   */
  private fun getMineRix(): Observable<List<UiModel>> {
    return getMineRixUseCase
      .invoke()
      .flatMap { summary ->
        Observable.just(
          listOf(
            TitleItem(getStringRes(R.string.hw_overview_summary_title)),
            SummaryUiMapper(getApplication()).toUiModel(summary as HsSummaryDomainModel)
          )
        )
      }
  }

  /**
   * First timeline page of 31 points; loadMore extends the HsTimelineUiModel built here, which
   * timelineUiModels picks out of uiModels.
   */
  private fun getHsTimeline(): Observable<List<UiModel>> {
    return getHsTimeLineUseCase
      .loadSections(31, 0)
      .flatMapObservable { timeLine ->
        Observable.just(
          listOf(
            TitleItem(getStringRes(R.string.hw_views_health_score_header)),
            UiModelMapper(getApplication()).toUiModel(timeLine)
          )
        )
      }
  }

  /**
   * A comparison result of another type reaches the legend factory as null instead of failing.
   */
  private fun getComparison(): Observable<List<UiModel>> {
    return getHsComparisonUseCase
      .invoke()
      .map { domainModel ->
        listOf(ScoreLegendFactory.createLegend(getApplication(), domainModel as? ComparisonDomainModel, true))
      }
  }

  private fun getGreetingSuggestions(): Observable<List<UiModel>> {
    return getHsDetailsGreetingUseCase
      .invoke()
      .map { domainModel ->
        val details = domainModel as? HsDetailsGreetingDomainModel
        val scoreStringId = ScoreResolver.getPhysicalHealthScoreRes(details?.hs)

        // Without a name or a score text resource the greeting contributes no row at all.
        if (details?.name != null && scoreStringId != null) {
          listOf(
            ChallengeItemUiModel(
              TemplateFormatter.format(
                getStringRes(R.string.suggestion),
                "name" to details.name,
                "hs_value" to getStringRes(scoreStringId)
              )
            )
          )
        } else {
          emptyList()
        }
      }
  }

  private fun getStaticItems(): Observable<List<UiModel>> {
    return Observable.just(
      listOf(
        TitleItem(getStringRes(R.string.hw_motivation_save_challenge_title)),
        WheelHeaderUiModel(
          ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_physical),
          getStringRes(R.string.pinchie_title),
          ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_face_triplet_primary),
          ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_pinchie_cta_background),
          PhysicalMentalDescription.describe(getApplication())
        )
      )
    )
  }

  /**
   * Cuts the points into seven-point weeks counted back from the newest end, then reverses so the
   * oldest comes first. For example, 17 points give [10,17) and [3,10), plus [0,3) once all values
   * are fetched. The result is [0,3), [3,10), [10,17).
   */
  private fun getWeekGrouper(): (HsTimelineUiModel) -> List<HsTimelineUiModel> {
    return { group ->
      val weeks = mutableListOf<List<HsTimelinePointUiModel>>()
      val fullWeeks = group.values.size / 7
      (0 until fullWeeks).forEach { weekIndex ->
        weeks.add(
          group.values
            .subList(group.values.size - (weekIndex + 1) * 7, group.values.size - weekIndex * 7)
            .toList()
        )
      }
      // the remaining older values form a partial week, shown only once all values are fetched
      if (group.isAllValuesFetched && fullWeeks * 7 < group.values.size) {
        weeks.add(group.values.subList(0, group.values.size - fullWeeks * 7).toList())
      }
      weeks.map { weekList -> HsTimelineUiModel(weekList, group.isAllValuesFetched) }.reversed()
    }
  }

  /**
   * Cuts 31-point blocks from the newest end and keeps block indices 0, 5, … 30, which is 7 points
   * per full block. The output is reversed to run oldest first.
   */
  private fun getMonthSampler(): (HsTimelineUiModel) -> List<HsTimelineUiModel> {
    return { group ->
      val weeks = mutableListOf<List<HsTimelinePointUiModel>>()
      val fullWeeks = group.values.size / 31
      (0 until fullWeeks).forEach { weekIndex ->
        val selection = mutableListOf<HsTimelinePointUiModel>()
        group.values
          .subList(group.values.size - (weekIndex + 1) * 31, group.values.size - weekIndex * 31)
          .toList()
          .forEachIndexed { index, point ->
            // every 5th point
            if (index % 5 == 0) {
              selection.add(point)
            }
          }

        weeks.add(selection)
      }
      // the remaining older values form a partial month, shown only once all values are fetched
      if (group.isAllValuesFetched && fullWeeks * 31 < group.values.size) {
        val selection = mutableListOf<HsTimelinePointUiModel>()
        group.values.subList(0, group.values.size - fullWeeks * 31).toList().forEachIndexed { index, point ->
          // every 5th point
          if (index % 5 == 0) {
            selection.add(point)
          }
        }
        // Only when the whole timeline is shorter than 31 points is the newest point appended. For
        // example, 12 points keep indices 0, 5 and 10, then add 11, so the chart ends on the
        // latest day.
        if (fullWeeks == 0) {
          val lastIndex = group.values.size - 1
          if (lastIndex % 5 != 0) {
            selection.add(group.values[lastIndex])
          }
        }
        weeks.add(selection)
      }
      weeks.map { weekList -> HsTimelineUiModel(weekList, group.isAllValuesFetched) }.reversed()
    }
  }

  /**
   * Cuts 365-point blocks from the newest end and keeps a point if it falls on today's day of
   * year, or on the first of a month that DateUtils2.isSameMonth does not match to today. Each
   * year is then sampled about monthly, plus today's date.
   */
  private fun getYearGrouper(): (HsTimelineUiModel) -> List<HsTimelineUiModel> {
    return { group ->
      val weeks = mutableListOf<List<HsTimelinePointUiModel>>()
      val fullWeeks = group.values.size / 365
      (0 until fullWeeks).forEach { weekIndex ->
        val selection = mutableListOf<HsTimelinePointUiModel>()
        group.values
          .subList(group.values.size - (weekIndex + 1) * 365, group.values.size - weekIndex * 365)
          .toList()
          .forEach { point ->
            dateCursor.time = point.date
            if (DateUtils2.isSameDayOfYear(dateCursor, today)) {
              selection.add(point)
            } else {
              if (dateCursor.get(Calendar.DAY_OF_MONTH) == 1 && !DateUtils2.isSameMonth(dateCursor, today)) {
                selection.add(point)
              }

            }

          }

        weeks.add(selection)
      }
      // the remaining older values form a partial year, shown only once all values are fetched
      if (group.isAllValuesFetched && fullWeeks * 365 < group.values.size) {
        val selection = mutableListOf<HsTimelinePointUiModel>()
        group.values.subList(0, group.values.size - fullWeeks * 365).toList().forEach { point ->
          dateCursor.time = point.date
          if (DateUtils2.isSameDayOfYear(dateCursor, today)) {
            selection.add(point)
          } else {
            if (dateCursor.get(Calendar.DAY_OF_MONTH) == 1 && !DateUtils2.isSameMonth(dateCursor, today)) {
              selection.add(point)
            }
          }
        }
        weeks.add(selection)
      }
      weeks.map { weekList -> HsTimelineUiModel(weekList, group.isAllValuesFetched) }.reversed()
    }
  }

  companion object
}
