/*
 * Loads the wellbeing questions, turns them into list models and publishes them through
 * itemsLiveData, then sends the user's slider answers back. The list starts as ten visible spacing
 * placeholders and becomes ten invisible ones whenever a load returns nothing, a submit is in
 * flight or an error occurs. Both loading and submitting add their Rx subscriptions to one
 * CompositeDisposable, cleared when a new load starts and when the model is cleared.
 */
package app.wellbeing.questions

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.common.listWithErrorStore
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.questions.FinancialQuestionsUseCase
import app.questions.QuestionsProvider
import app.wellbeing.ui.SaveButtonUiModel
import io.reactivex.Observable
import com.fenveria.financial_wellbeing.questions.data.FinancialQuestionsRequestBody
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import app.async.AndroidSchedulers
import financial.AppComponentProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import ui.wellbeing.slider.SliderQuestionUiModel

class QuestionsViewModel(app: Application) : AndroidViewModel(app) {

    private val loadingItems = List(10) { SpacingItem() }
    private val emptyItems = List(10) { SpacingItem(visible = false) }

    val itemsLiveData = MutableLiveData<List<UiModel>>(loadingItems.toMutableList())

    val requestBag = ErrorMessageQueue()

    private val subscriptions = CompositeDisposable()

    @Inject
    lateinit var getObveVelQuestionsUseCase: QuestionsProvider

    @Inject
    lateinit var updateObveVelQuestionsUseCase: FinancialQuestionsUseCase

    init {
        (app as AppComponentProvider).appComponent().inject(this)
        loadItems()
    }

    private fun buildRequestBody(): FinancialQuestionsRequestBody {
        val date = DateUtils2.getISO8601StringForCurrentDate()
        val body = FinancialQuestionsRequestBody(date)

        // Only answered sliders with a non-null answer fill a field, and the score picks which
        // one: a slider with score 2 and answer 4 sets q3 = 4, while a score outside 0..4 leaves
        // the body unchanged.
        itemsLiveData.value?.forEach { uiModel ->
            (uiModel as? SliderQuestionUiModel)?.let { sliderUiModel ->
                if (!sliderUiModel.answered) {
                    return@let
                }
                val answer = sliderUiModel.answer?.toInt() ?: return@let
                // the question index selects which answer field is filled
                when (sliderUiModel.score) {
                    0 -> body.q1 = answer
                    1 -> body.q2 = answer
                    2 -> body.q3 = answer
                    3 -> body.q4 = answer
                    4 -> body.q5 = answer
                    else -> {
                        // Skips just this model and continues with the next one.
                        return@forEach
                    }
                }
            }
        }
        return body
    }

    private fun loadQuestions(): Observable<List<UiModel>> =
        getObveVelQuestionsUseCase.invoke()
            .map { resource ->
                val mapper = UiModelMapper(getApplication())
                val list = mutableListOf<UiModel>()
                resource.items.forEach {
                    val uiModel = mapper.toUiModel(it)
                    uiModel?.let {
                        list.add(uiModel)
                    }
                }
                return@map list
            }

    /**
     * Mutates the given models in place, clearing answered on sliders and disabling save buttons,
     * and returns a new list holding those same objects; a null list gives an empty list.
     */
    private fun clearSelections(list: List<UiModel>?): List<UiModel> {
        val items = arrayListOf<UiModel>()
        list?.forEach {
            when (it) {
                is SliderQuestionUiModel -> {
                    it.answered = false
                    items.add(it)
                }
                is SaveButtonUiModel -> {
                    it.enabled = false
                    items.add(it)
                }
                else -> items.add(it)
            }
        }
        return items
    }

    private fun showError(e: Throwable) {
        Logger2.logException(e)
        itemsLiveData.value = emptyItems
        requestBag.enqueue(ErrorMessageMapper().toErrorModel(e))
        requestBag.dismiss()
    }

    fun enableButton() {
        val buttonEnablemodel = itemsLiveData.value?.filterIsInstance<SaveButtonUiModel>()?.firstOrNull()
        // Only the first save button is checked; if it is already enabled, the list is left as it
        // is.
        if (buttonEnablemodel?.enabled == true) {
            // no need to enable
            return
        }
        // Otherwise every save button is replaced by a new enabled instance inside a new list,
        // while all other models are reused.
        val newItems = arrayListOf<UiModel>()
        itemsLiveData.value?.forEach {
            if (it is SaveButtonUiModel) {
                newItems.add(SaveButtonUiModel(true))
            } else {
                newItems.add(it)
            }
        }
        itemsLiveData.value = newItems
    }

    fun loadItems() {
        // Disposes any load or submit still running, so its result cannot overwrite this load.
        subscriptions.clear()

        val resources = listOf(loadQuestions())
        val fetchQuestions = (resources as List<Observable<List<*>>>).listWithErrorStore(requestBag)

        val observable = fetchQuestions
                .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({ uiModels ->
            itemsLiveData.value =
                    if (uiModels.isEmpty()) emptyItems
                    else uiModels
            requestBag.dismiss()
        }, {
            showError(it)
        }).also {
            subscriptions.add(it)
        }
    }

    fun submitAnswers() {
        // Captured before doOnSubscribe swaps in emptyItems, so on completion the original models,
        // cleared by clearSelections, are shown again.
        val items = itemsLiveData.value

        val questionsRequest = updateObveVelQuestionsUseCase
                .fetchQuestions(buildRequestBody())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    itemsLiveData.value = emptyItems
                }

        questionsRequest
                .doOnError {
                    showError(it)
                }.doOnComplete {
                    val copy = clearSelections(items)

                    itemsLiveData.value =
                            if (copy.isEmpty()) emptyItems
                            else copy

                    requestBag.dismiss()
                }.subscribe({}, {}).also {
                    subscriptions.add(it)
                }
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }
}
