/*
 * Binds one session row: title, participants, date, status text with a themed tint and icon, an
 * optional custom date view, and an image loaded asynchronously. The image load is an Rx
 * subscription kept in a field, and onTriggered from Callback disposes it. After the values are
 * set, each optional view is hidden when its data is null or empty, and a tap opens the session
 * details screen for the model's id.
 */
package ui.viewholders

import android.app.Activity
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.resources.R
import app.sessions.PelroLixUiModel
import app.ui2.Callback
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.features.programs.sessionDetails.ui.PelroLixDetailsActivity
import com.ralnoto.tracker.shared.features.programs.sessionsSection.ui.dateView.PelroLixDateView

class SessionViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView), Callback {
    private val titleTv: TextView = containerView.findViewById(R.id.session_title_tv)
    private val participantsTv: TextView = containerView.findViewById(R.id.session_participants_tv)
    private val dateTv: TextView = containerView.findViewById(R.id.session_date_tv)
    private val dateView: PelroLixDateView = containerView.findViewById(R.id.session_date_version_view)
    private val statusTv: TextView = containerView.findViewById(R.id.session_status_tv)
    private val statusIv: ImageView = containerView.findViewById(R.id.session_status_iv)
    private val sessionIv: ImageView = containerView.findViewById(R.id.session_iv)
    /**
     * Holds the subscription of the latest image load, which is assigned on each bind and disposed
     * only in onTriggered.
     */
    private var subscription: io.reactivex.disposables.Disposable? = null

    /**
     * Disposing stops a pending load from setting a drawable later.
     */
    override fun onTriggered() {
        subscription?.dispose()
    }

    /**
     * activity may be null, and then the row stays clickable but does nothing.
     */
    fun bind(model: PelroLixUiModel,
             brandManager: BrandTheme,
             imageDownloadService: ImageLoader,
             activity: Activity?) {
        titleTv.text = model.title
        participantsTv.text = model.participants
        dateTv.text = model.date
        statusTv.text = model.statusText
        // The status text and icon share one tint, read from a theme attribute through
        // BrandTheme. When stateColorAttr is null, the current colours are left as they are.
        model.stateColorAttr?.let { attr ->
            val statusColor = brandManager.getThemeColor(containerView.context, attr)
            statusTv.setTextColor(statusColor)
            ImageViewCompat.setImageTintList(statusIv, ColorStateList.valueOf(statusColor))
        }
        // With a null statusIcon the ImageView keeps whatever drawable it already has.
        model.statusIcon?.let { resId ->
            statusIv.setImageResource(resId)
        }
        // The custom date view is bound only when dateUiModel exists; its visibility is set
        // further down.
        model.dateUiModel?.let { uiModel ->
            dateView.bind(brandManager, uiModel, 0f, 0f, bottomRight = 0f)
        }
        // The placeholder resource goes to the loader. Success puts the drawable on the session
        // image, and errors are only logged through Logger2.
        subscription = imageDownloadService.loadImage(
            containerView.context,
            model.image,
            placeholder = R.drawable.session_placeholder
        ).subscribe({ drawble ->
            sessionIv.setImageDrawable(drawble)
        }, {
            Logger2.e(it)
        })

        // Blank optional fields are removed from the layout with GONE, so a participants value of
        // "" hides that text. The status icon follows statusText and not statusIcon, so it hides
        // whenever the status text is empty.
        participantsTv.visibility = if (model.participants.isNullOrEmpty()) View.GONE else View.VISIBLE
        statusTv.visibility = if (model.statusText.isNullOrEmpty()) View.GONE else View.VISIBLE
        statusIv.visibility = if (model.statusText.isNullOrEmpty()) View.GONE else View.VISIBLE
        dateTv.visibility = if (model.date.isNullOrEmpty()) View.GONE else View.VISIBLE
        dateView.visibility = if (model.dateUiModel == null) View.GONE else View.VISIBLE

        containerView.setOnClickListener {
            activity?.let {
                // The session details screen is started only with the model id.
                PelroLixDetailsActivity.start(it, model.id)
            }
        }
    }

    companion object {
        /**
         * Inflates program_session without attaching it, so the RecyclerView can add the view.
         */
        fun create(parent: ViewGroup) =
            SessionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.program_session, parent, false)
            )
    }

}
