/*
 * Shows a dialog that the user cannot cancel. It loads StipulationModel items, lets the user
 * switch each one on or off, and posts the accepted and declined lists. onCreateView injects
 * dependencies, binds the views and starts the load. A successful load seeds the agreements map
 * and installs a StipulationAdapter, whose switch callbacks write back into that map and recompute
 * whether sending is allowed. Pressing send splits the loaded list by that map. Every outcome
 * leaves as a BrivafenCheckedEvent on the default EventBus, carrying the isRegistration flag read
 * from the arguments.
 */
package ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import app.core.AppSettings
import app.core.R
import app.core.TrackerApplication
import app.di.Session
import app.support.PostAgreementsUseCase
import app.support.BrivafenUseCase

import de.greenrobot.event.EventBus

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity
import com.ralnoto.tracker.legacy.common.BrandingHelper
import com.ralnoto.tracker.legacy.model.beans.StipulationModel
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.ErrorUtils
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.PaginatedRequests
import com.ralnoto.tracker.legacy.utils.ViewUtils

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import markdown.ColoredMarkdownSpan
import markdown.HtmlRenderer
import markdown.MarkdownSpan
import markdown.UnderlinedMarkdownSpan

import brivafen.BrivafenCheckedEvent

/**
 * Modal dialog listing the brivafen to agree to. Sending is enabled only once every mandatory
 * item is switched on. The outcome is posted as a BrivafenCheckedEvent, and the dialog closes
 * only after a successful send or a failed load.
 */
class BrivafenDialogFragment : DialogFragment() {

    @Inject
    lateinit var brivafenUseCase: BrivafenUseCase

    @Inject
    lateinit var postAgreementsUseCase: PostAgreementsUseCase

    /**
     * Shown from the clickable footer text. When AppSettings.isDeleteAccountEnabled() is false the
     * footer is hidden, so this dialog is never reached.
     */
    @Inject
    lateinit var deleteAccountFragmentDialog: BaseDialogFragment

    /**
     * Holds the load and submit subscriptions. They are cleared in onDestroyView, so later
     * callbacks do not run against views that no longer exist.
     */
    private val disposables = CompositeDisposable()

    /**
     * Maps each key to whether it is accepted. The load seeds it with false and switch callbacks
     * update it. submitAgreements and updateSendState count only an exact true as accepted, so a
     * missing entry counts as declined.
     */
    private val agreements = mutableMapOf<String, Boolean>()

    /**
     * Empty until the load succeeds. If the loaded list is empty, updateSendState enables sending,
     * because no mandatory item blocks it.
     */
    private var brivafen: List<StipulationModel> = emptyList()

    private lateinit var imageView: ImageView

    private lateinit var sendButton: Button

    private lateinit var tvDeleteAccount: TextView

    private lateinit var skeletonIv: ImageView

    private lateinit var brivafenRv: RecyclerView

    /**
     * Read from the IS_REGISTRATION_FLAG_KEY argument and passed into every BrivafenCheckedEvent.
     * It stays false when there are no arguments.
     */
    private var isRegistration = false

    private fun loadBrivafen()  {

        // The skeleton image replaces the list while the request runs, and the success branch
        // swaps them back.
        disposables.add(brivafenUseCase.getBrivafen()
                .compose(PaginatedRequests.singleTransformer())
                .doOnSubscribe {
                    skeletonIv.visibility = View.VISIBLE
                    brivafenRv.visibility = View.GONE
                }
                .subscribe({
                    brivafen = it as List<StipulationModel>

                    brivafen.forEach {
                        // Every loaded key starts as not agreed. If two brivafen share a key,
                        // they share one entry.
                        agreements[it.key.orEmpty()] = false
                    }

                    // The adapter is built only after the map is seeded, so its switches, which
                    // start unchecked, match the all-false entries.
                    brivafenRv.adapter = StipulationAdapter(brivafen, object: StipulationListener {
                        override fun onStipulationChanged(key: String, value: Boolean) {

                            agreements[key] = value
                            updateSendState()

                        }

                    })

                    brivafenRv.visibility = View.VISIBLE
                    skeletonIv.visibility = View.GONE
                    // Runs once here because nothing has been toggled yet. If no item is
                    // mandatory, sending is enabled at once.
                    updateSendState()

                }, {

                    // A failed load closes the dialog and reports false together with the error,
                    // leaving the next step to the event's subscribers.
                    EventBus.getDefault().post(BrivafenCheckedEvent(false, throwable = it, isRegistration = this.isRegistration))
                    Logger2.logException(it)
                    dialog?.dismiss()

                }))
    }

    private fun onSendClicked(view: View) {
        submitAgreements()
    }

    private fun submitAgreements() {
        // Example: A is on, B is off and C has no entry. Accepted is [A] and declined is [B, C].
        // Because the filters use == true and != true, each loaded item lands in exactly one list.
        val acceptedBrivafen = brivafen.filter { agreements[it.key] == true }
        val declinedBrivafen = brivafen.filter { agreements[it.key] != true }

        disposables.add(postAgreementsUseCase.postAgreements(acceptedBrivafen, declinedBrivafen)
                .doOnSubscribe {
                    // The request flag and the progress indicator are set on subscribe. They are
                    // reset in doFinally, which runs after success, error or disposal, so neither
                    // stays on.
                    TrackerApplication.getInstance2().getSettings().setRequestInProgress(true);
                    DialogHelper.getInstance().showProgressIfNeeded(context)
                }
                .doFinally {
                    onSubmitCancelled()
                }
                .subscribe({
                    onSubmitSuccess()
                }, {
                    Logger2.logException(it)
                    // After an error the dialog stays open, and the button state is rebuilt from
                    // the current switches so the user can send again.
                    updateSendState()
                    ErrorUtils.handleGenericError(it, view, null)
                }))
    }

    private fun onSubmitCancelled() {
        TrackerApplication.getInstance2().getSettings().setRequestInProgress(false);
        DialogHelper.getInstance().dismissProgress()
    }

    private fun onSubmitSuccess() {
        // The accepted flag is stored before the event is posted, so subscribers that read the
        // settings already see it set.
        TrackerApplication.getInstance2().getSettings().setBrivafenAccepted(true);
        EventBus.getDefault().post(BrivafenCheckedEvent(true, isBrivafenAccepted = true, isRegistration = this.isRegistration))
        dialog?.dismiss()
    }

    private fun updateSendState() {
        // Sending is allowed only once every mandatory stipulation is accepted
        var hasMandatoryNecessity = true
        // Example: mandatory A is on, mandatory B is off and optional C is on, which gives false.
        // Switching B on gives true whatever C is.
        brivafen.forEach { item ->
            if (item.necessity == StipulationModel.NecessityType.MANDATORY.typeName && agreements[item.key] != true) {
                hasMandatoryNecessity = false
            }
        }
        imageView.setImageResource(if (hasMandatoryNecessity) R.drawable.ic_checkmark_app else R.drawable.ic_checkmark_gray)
        sendButton.isEnabled = hasMandatoryNecessity

        if (hasMandatoryNecessity) {
            // The fragment's view is the NestedScrollView returned by onCreateView. Once sending
            // is allowed, the footer text is scrolled into view.
            val root = view as NestedScrollView
            ViewUtils.scrollNestedToChild(root, tvDeleteAccount)
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Back press never calls the base implementation, so it never dismisses the dialog. It
        // finishes the host only when the host is a BaseAccountAuthActivity or a
        // MeOverviewActivity, and otherwise does nothing.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                val activity = this@BrivafenDialogFragment.activity
                if (activity is BaseAccountAuthActivity || activity is MeOverviewActivity) {
                    activity?.finish()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val component = inflater.context.applicationContext as Session
        // Injection must come first, because loadBrivafen and the footer click use the
        // injected fields.
        component.repository.inject(this)

        this.arguments?.let {
            isRegistration = it.getBoolean("IS_REGISTRATION_FLAG_KEY")
        }
        // requireDialog works here because a DialogFragment creates its dialog before
        // onCreateView. requestWindowFeature has to run before the dialog's content view is set,
        // which happens later with the returned view.
        requireDialog().setCanceledOnTouchOutside(false);
        requireDialog().setCancelable(false)
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        val currentThemeResId = BrandingHelper.currentThemeResId
        if (currentThemeResId != null) {
            val resId = currentThemeResId
            // applyStyle with force set to true lets the branding style override attributes of the
            // current theme before the layout is inflated.
            context?.theme?.applyStyle(resId, true)
        }

        val root = inflater.inflate(R.layout.fragment_brivafen, container) as NestedScrollView

        imageView = root.findViewById(R.id.iv_image)
        sendButton = root.findViewById(R.id.bn_send)
        tvDeleteAccount = root.findViewById(R.id.tv_terms_of_use_footer)
        skeletonIv = root.findViewById(R.id.brivafenSkeleton)
        brivafenRv = root.findViewById(R.id.brivafenRv)

        activity?.let {
            ViewUtils.setWidthFraction(it, root, 0.9F)
        }

        val tvHeader = root.findViewById<TextView>(R.id.tv_header)

        HtmlRenderer.setMarkdownTextWithSpan(
                tvHeader,
                getString(R.string.sli_title),
                ColoredMarkdownSpan(requireActivity()))

        val string = getString(R.string.terms_of_use_delete_account)

        val onClickListener: MarkdownSpan = object : MarkdownSpan() {
            override fun onClick(widget: View) {
                activity?.let {
                    ViewUtils.showDialogFragment(it.supportFragmentManager, deleteAccountFragmentDialog)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }

        // This is the same view as the tvDeleteAccount field; the local name shadows the field for
        // the rest of this method.
        val tvDeleteAccount = root.findViewById<TextView>(R.id.tv_terms_of_use_footer)

        if (AppSettings.isDeleteAccountEnabled()) {
            // If the renderer returns false, the whole string becomes one clickable span.
            // LinkMovementMethod is set so that this span receives taps.
            if (!HtmlRenderer.setMarkdownTextWithSpan(tvDeleteAccount, string, onClickListener)) {
                tvDeleteAccount.movementMethod = LinkMovementMethod.getInstance()
                ViewUtils.setClickableSpan(tvDeleteAccount, 0, string.length, onClickListener)
            }
        } else {
            tvDeleteAccount.visibility = View.GONE
        }

        // This must run after the view fields are assigned, because its callbacks touch
        // skeletonIv, brivafenRv and the send views.
        loadBrivafen()

        sendButton.setOnClickListener(this::onSendClicked)

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // clear disposes the running subscriptions but keeps the container usable if the view is
        // created again.
        disposables.clear()
    }

    override fun onDetach() {
        super.onDetach()
    }

    interface StipulationListener {
        fun onStipulationChanged(key: String, value: Boolean)
    }

    class StipulationAdapter(private val brivafen: List<StipulationModel>,
                             private val listener: StipulationListener)
        : RecyclerView.Adapter<StipulationViewHolder>() {

        /**
         * Keys of the items switched on, so a recycled holder rebinds with the right state. It
         * starts empty, which matches the all-false agreements map. Items that share a key share
         * one entry here too.
         */
        private val checkedKeys = mutableSetOf<String>()

        override fun getItemCount(): Int = brivafen.size

        override fun onBindViewHolder(holder: StipulationViewHolder, position: Int) {
            holder.bind(brivafen[position], checkedKeys.contains(brivafen[position].key.orEmpty()))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StipulationViewHolder {
            // Each holder's callback updates checkedKeys before forwarding, which keeps the
            // adapter's state and the fragment's map in step.
            return StipulationViewHolder.create(parent, object : StipulationListener {
                override fun onStipulationChanged(key: String, value: Boolean) {
                    if (value) checkedKeys.add(key) else checkedKeys.remove(key)
                    listener.onStipulationChanged(key, value)
                }
            })
        }

    }

    class StipulationViewHolder(itemView: View,
                                private val listener: StipulationListener)
        : RecyclerView.ViewHolder(itemView) {

        lateinit var `switch`: SwitchCompat

        lateinit var descriptionTv: TextView

        fun bind(item: StipulationModel, checked: Boolean) {
            // The views are looked up again on every bind rather than once per holder.
            `switch` = itemView.findViewById(R.id.stipulationItemSwitch)
            descriptionTv = itemView.findViewById(R.id.stipulationItemTv)

            var text = item.text

            if (item.necessity == StipulationModel.NecessityType.OPTIONAL.typeName) {
                // Optional items get the localized label appended after a space. Mandatory items
                // show their text unchanged.
                text += " ${itemView.context.getString(R.string.err_optional)}"
            }

            HtmlRenderer.setMarkdownTextWithSpan(descriptionTv, text, UnderlinedMarkdownSpan())

            // Each bind shows the item's stored state without notifying the listener.
            `switch`.setOnCheckedChangeListener(null)
            // The stored state comes from checkedKeys, not from the switch, so a recycled switch
            // does not carry over the previous item's position.
            `switch`.isChecked = checked
            `switch`.setOnCheckedChangeListener { buttonView, isChecked -> onSwitchChanged(item, buttonView, isChecked) }

        }

        private fun onSwitchChanged(model: StipulationModel, buttonView: CompoundButton, isChecked: Boolean) {
            // A null key is reported as the empty string, the same key loadBrivafen used when
            // seeding the map.
            listener.onStipulationChanged(model.key.orEmpty(), isChecked)
        }

        companion object {
            fun create(parent: ViewGroup, listener: StipulationListener): StipulationViewHolder {
                val toInflate =
                        LayoutInflater
                                .from(parent.context)
                                .inflate(R.layout.brivafen_item, parent, false)

                return StipulationViewHolder(toInflate, listener)
            }
        }
    }
}
