package coach2

import analytics.CacheManager
import analytics.RequestType
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ui.CoachMessageAdapter
import com.galbevex.welloneapp.R
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder
import com.ralnoto.tracker.legacy.model.MessageDataHolder
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.network.service.GoalService
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.ErrorDisplay
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.RxUtils
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView
import com.ralnoto.tracker.legacy.view.coach.UserFeedbackView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The coach's messages of one category as a chat: the messages still to be answered (of the
 * unanswered category) after the answered ones. Answering a message's inputs sends them; a fully
 * answered message is sent as completed. Assessments (questionnaires) show their questions
 * without the typing delay.
 */
class CoachMessagesFragment : Fragment(), CoachMessageAdapter.Callback {

    private val disposables = CompositeDisposable()
    private var adapter: CoachMessageAdapter? = null
    private var recyclerView: FenveriaRecyclerView? = null
    private var progress: ProgressBar? = null
    private var loaded = false

    private val category: Category
        get() = requireArguments().getSerializable(KEY_CATEGORY) as Category

    private val unansweredCategory: Category
        get() = requireArguments().getSerializable(KEY_UNANSWERED_CATEGORY) as Category

    /** Whether the messages have been loaded. */
    fun isLoaded(): Boolean = loaded

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_coach_messages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.coach_messages_progress)
        val list: FenveriaRecyclerView = view.findViewById(R.id.coach_messages_list)
        // The newest message is at adapter position 0, shown at the bottom.
        val layoutManager = FenveriaRecyclerView.SmoothScrollLinearLayoutManager(
            requireContext(), LinearLayoutManager.VERTICAL, true)
        layoutManager.stackFromEnd = true
        list.layoutManager = layoutManager
        val messageAdapter = CoachMessageAdapter(requireActivity(), this)
        messageAdapter.setShowCaptions(requireArguments().getBoolean(KEY_SHOW_CAPTIONS, true))
        list.adapter = messageAdapter
        adapter = messageAdapter
        recyclerView = list
        loadMessages()
    }

    override fun onDestroyView() {
        disposables.clear()
        adapter?.releaseHolder()
        adapter = null
        recyclerView = null
        progress = null
        super.onDestroyView()
    }

    private fun loadMessages() {
        progress?.visibility = View.VISIBLE
        disposables.add(
            GoalService.getInstance()
                .fetchCoachMessagesHolder(category, unansweredCategory, PAGE_SIZE)
                .compose(RxUtils.applySchedulers<Any>())
                .subscribe({ holder -> onMessagesLoaded(holder as CoachMessagesHolder) }, { error ->
                    progress?.visibility = View.GONE
                    ErrorDisplay.show(error as Throwable, view, View.OnClickListener { loadMessages() })
                })
        )
    }

    private fun onMessagesLoaded(holder: CoachMessagesHolder) {
        progress?.visibility = View.GONE
        loaded = true
        val questionnaire = requireArguments().getBoolean(KEY_QUESTIONNAIRE, false)
        adapter?.loadMessages(holder, !questionnaire)
    }

    /**
     * The message is done without an answer to send (a plain message, or one answered before): it
     * is sent as completed, as the challenge chat does.
     */
    override fun onAnswered(messageDataHolder: MessageDataHolder) {
        send(GoalService.getInstance().postMessageToLink(messageDataHolder.selfLink,
            NotificationDatum.Builder().completed(true).seenTime(DateUtils2.formatNow()).build()))
    }

    /** The last input of the message was answered (the adapter rebinds for earlier ones): it is sent as completed. */
    override fun onSkipped(messageDataHolder: MessageDataHolder) {
        send(GoalService.getInstance().answerMessage(messageDataHolder, true, true))
    }

    /** An input was skipped: nothing is sent for it. */
    override fun onDismissed(messageDataHolder: MessageDataHolder) {
    }

    private fun send(request: Observable<Any>) {
        disposables.add(
            request
                .compose(RxUtils.applySchedulers<Any>())
                .subscribe({ }, { error -> Logger2.logException(error as Throwable) }, { reload() })
        )
    }

    /** After an answer the coach's next message is due: the chat loads again past its caches (the typing row shows until then), its question opening with no choice. */
    private fun reload() {
        UserFeedbackView.clearSavedState()
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_UNANSWERED_COACH_MESSAGES, RequestType.GET_ANSWERED_COACH_MESSAGES)
        loadMessages()
    }

    companion object {
        private const val KEY_CATEGORY = "coach_messages_category"
        private const val KEY_UNANSWERED_CATEGORY = "coach_messages_unanswered_category"
        private const val KEY_SHOW_CAPTIONS = "coach_messages_show_captions"
        private const val KEY_QUESTIONNAIRE = "coach_messages_questionnaire"
        private const val PAGE_SIZE = 20

        /** The coach chat of one category (ALL_COACH_CATEGORIES for all), with category captions. */
        @JvmStatic
        fun newInstance(category: Category): CoachMessagesFragment =
            newInstanceWithCategories(category, category, true, false)

        /**
         * The answered messages of category after the open ones of unansweredCategory;
         * showCaptions shows each message's category, isQuestionnaire shows the questions without
         * the typing delay.
         */
        @JvmStatic
        fun newInstanceWithCategories(
            category: Category?,
            unansweredCategory: Category?,
            showCaptions: Boolean,
            isQuestionnaire: Boolean = false
        ): CoachMessagesFragment {
            val fragment = CoachMessagesFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(KEY_CATEGORY, category ?: Category.ALL_COACH_CATEGORIES)
                putSerializable(KEY_UNANSWERED_CATEGORY, unansweredCategory ?: category ?: Category.ALL_COACH_CATEGORIES)
                putBoolean(KEY_SHOW_CAPTIONS, showCaptions)
                putBoolean(KEY_QUESTIONNAIRE, isQuestionnaire)
            }
            return fragment
        }
    }
}
