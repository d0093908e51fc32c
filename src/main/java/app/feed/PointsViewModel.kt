/*
 * Backs the points screen with LiveData for frequency items, monthly history, promotion banners,
 * an AWO flag and a reward-shop link, each filled by an Rx subscription to an injected use case.
 * The lists start as placeholder items, so the screen has content before data arrives.
 * loadAwoStatus cancels all tracked subscriptions and checks the AWO flag, and it runs reloadAll
 * only when that flag is false. All subscriptions share one CompositeDisposable, and each failure
 * is logged and queued on messageChannel as an error model.
 */
package app.feed

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.createTextMapper
import app.common.withErrorStore
import app.deeplink3.CampaignMapper
import app.domain.DomainModelCollection
import app.history.HistorySubCategoryTypeUiModel
import app.info.InfoUiModel
import app.locale.LocaleUtils
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.points.ui.FrequencyUiModel
import app.points.ui.PointsState
import app.points.usecase.CheckAwoUseCase
import app.points.usecase.PointsKeyRemover
import app.points.usecase.PointsStreamProvider
import app.points.usecase.PointsUseCase
import app.points3.PointsHistoryUseCase
import app.points3.PointsSubmitUseCase
import app.points3.SaveSubCategoriesUseCase
import promotion.PromotionEarningsProvider
import app.resources.R
import com.ralnoto.tracker.legacy.utils.Logger2
import di.modules.PointsComponentProvider
import io.reactivex.Observable
import app.async.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import ui.subcategory.SubCategoryTypeMapper

/**
 * View model for points screen
 */
class PointsViewModel(private val app: Application) : AndroidViewModel(app) {

  companion object {
    private const val STUB_ITEM_COUNT = 10
  }

  @Inject lateinit var pointsUseCase: PointsStreamProvider
  @Inject lateinit var historyUseCase: PointsHistoryUseCase
  @Inject lateinit var filterHistoryUseCase: SaveSubCategoriesUseCase
  @Inject lateinit var filterFrequencyUseCase: PointsKeyRemover
  @Inject lateinit var monthlyBrowsingUseCase: PointsSubmitUseCase
  @Inject lateinit var pointsUiMapper: CampaignMapper
  @Inject lateinit var checkAwoUseCase: CheckAwoUseCase
  @Inject lateinit var getPromotionUseCase: PromotionEarningsProvider
  @Inject lateinit var rewardShopLinkUseCase: PointsUseCase

  /**
   * Both placeholder lists hold STUB_ITEM_COUNT (10) entries; the history placeholders are
   * SpacingItem entries built with zero as the second argument.
   */
  private val frequencyPlaceholders = List(STUB_ITEM_COUNT, createTextMapper())

  private val historyPlaceholders = List(STUB_ITEM_COUNT) {
    SpacingItem(R.drawable.cloud_filled, 0)
  }

  val frequencyLiveData = MutableLiveData<List<UiModel>>(frequencyPlaceholders)
  val historyLiveData = MutableLiveData<List<UiModel>>(historyPlaceholders)
  val filterLiveData = MutableLiveData<InfoUiModel>(InfoUiModel(false, frequencyPlaceholders))
  val awoLiveData = MutableLiveData<PointsState>(PointsState(false))
  /**
   * Month used by the history query; it starts at the current date and is shifted by nextMonth and
   * previousMonth.
   */
  private val currentMonth = Calendar.getInstance()
  /**
   * Formats the month as a six-digit year-month key, the form passed to both the history and the
   * month-browsing use cases.
   */
  private val monthDateFormat = SimpleDateFormat("yyyyMM", LocaleUtils.getDefaultLocale())
  val messageChannel = ErrorMessageQueue()
  val eventLiveData = MutableLiveData<Intent>()
  private val disposables = CompositeDisposable()
  val rewardShopLinkLiveData = MutableLiveData<String>("")

  /**
   * Throws ClassCastException unless the Application implements PointsComponentProvider; injection
   * must finish before any lateinit use case is read.
   */
  init {
    (app as PointsComponentProvider).getComponent().inject(this)
  }

  /**
   * Queries history for currentMonth as formatted at call time, then maps each domain item to a UI
   * model and drops items the mapper turns into null.
   */
  private fun getHistoryUi() =
      historyUseCase
          .getHistory(monthDateFormat.format(currentMonth.time))
          .map { results ->
            (results as DomainModelCollection).items.mapNotNull { pointsUiMapper.transform(it) }
          }

  private fun loadHistory() {
    disposables.add(
        listOf(getHistoryUi())
            .withErrorStore(messageChannel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ historyLiveData.value = it }, { error ->
              Logger2.logError(error)
              messageChannel.enqueue(ErrorMessageMapper().toErrorModel(error))
              messageChannel.dismiss()
            })
    )
  }

  private fun loadFrequency() {
    disposables.add(
        listOf(getFrequencyUi())
            .withErrorStore(messageChannel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ frequencyLiveData.value = it }, { error ->
              Logger2.logError(error)
              messageChannel.enqueue(ErrorMessageMapper().toErrorModel(error))
              messageChannel.dismiss()
            })
    )
  }

  private fun loadPromotions() {
    disposables.add(
        getPromotionUseCase
            .sortedPromotions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ filterLiveData.value = pointsUiMapper.toBanners(it) }, { error ->
              Logger2.logError(error)
              messageChannel.enqueue(ErrorMessageMapper().toErrorModel(error))
              messageChannel.dismiss()
            })
    )
  }

  /**
   * Same mapping as getHistoryUi but over the points stream; the cast assumes each emission is a
   * DomainModelCollection.
   */
  private fun getFrequencyUi(): Observable<List<UiModel>> =
      pointsUseCase.invoke()
          .map { results ->
            (results as DomainModelCollection).items.mapNotNull { pointsUiMapper.transform(it) }
          }

  /**
   * Fetches on the io scheduler and stores the link on the main thread; the subscription is
   * tracked, so a later loadAwoStatus cancels it.
   */
  fun getRewardShopLink() {
    val disposable = rewardShopLinkUseCase.execute()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ link ->
          rewardShopLinkLiveData.value = link as String
        }, { error ->
          Logger2.logError(error)
          messageChannel.enqueue(ErrorMessageMapper().toErrorModel(error))
          messageChannel.dismiss()
        })
    disposables.add(disposable)
  }

  fun nextMonth() {
    // Calendar.add rolls the year over, so stepping forward from December gives January of the
    // next year. Only the month-browsing use case is told; history is not reloaded here.
    currentMonth.add(Calendar.MONTH, 1)
    monthlyBrowsingUseCase.submit(monthDateFormat.format(currentMonth.time))
  }

  fun previousMonth() {
    currentMonth.add(Calendar.MONTH, -1)
    monthlyBrowsingUseCase.submit(monthDateFormat.format(currentMonth.time))
  }

  fun reloadAll() {
    loadFrequency()
    loadHistory()
    loadPromotions()
  }

  fun loadAwoStatus() {
    // Clearing cancels every tracked subscription, including loads started earlier, but the
    // container still accepts the new one.
    disposables.clear()
    disposables.add(
        checkAwoUseCase.execute().map { it as Boolean }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ hasAwoOffer ->
              awoLiveData.value = awoLiveData.value?.copy(hasAwoOffer)
              // Only load the regular content when there is no AWO offer.
              if (!hasAwoOffer) {
                reloadAll()
              }
            }, { error ->
              Logger2.logError(error)
              messageChannel.enqueue(ErrorMessageMapper().toErrorModel(error))
              messageChannel.dismiss()
            })
    )
  }

  override fun onCleared() {
    super.onCleared()
    // After dispose, any disposable added later is disposed at once.
    disposables.dispose()
  }

  fun applyFrequencyFilter(frequency: FrequencyUiModel?) {
    // Nothing happens when the model or its key is null.
    frequency?.key?.let { filterFrequencyUseCase.execute(it) }
  }

  /**
   * Applies the given subcategories as history filter.
   */
  fun applyHistoryFilter(subcategories: List<HistorySubCategoryTypeUiModel>) {
    // Subcategories without a name are dropped; an empty input still sends an empty list.
    val list = subcategories.mapNotNull { SubCategoryTypeMapper.getName(it) }
    filterHistoryUseCase.execute(list)
  }
}
