/*
 * Holds one compact program card and fills it from an AvailableProgram model. The factory inflates
 * it at 75 percent width, and each bind either keeps that or widens it to MATCH_PARENT. bind also
 * sends the program id to the click callback, sets the title, session count and markdown
 * description, adjusts the title padding and starts an image load. The load's Disposable is kept
 * so that onTriggered can stop it and clear the picture.
 */
package bramebex

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.ralnoto.tracker.legacy.utils.Logger2
import app.common.adjustTitlePadding
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.imageloading.ImageShape
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import app.programs.ui.ProgramUiModel
import app.ui2.Callback
import app.ui2.setMarkdownText
import app.ui2.setWidthPercent

class ProgramCardHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    /**
     * Assigned in bind only when the model has an image, and disposed in onTriggered.
     */
    private var subscription: Disposable? = null

    private var imageView = view.findViewById<ImageView>(R.id.programIv)
    private var titleView = view.findViewById<TextView>(R.id.titleTv)
    private var timeView = view.findViewById<TextView>(R.id.sessionsCountTv)
    private var descriptionView = view.findViewById<TextView>(R.id.programDescriptionTv)

    override fun onTriggered() {
        subscription?.dispose()
        imageView.setImageDrawable(null)
    }

    fun bind(uiModel: ProgramUiModel.AvailableProgram,
             imageLoader: ImageLoader,
             fullWidth: Boolean,
             onProgramClicked: (String) -> Unit) {

        // Views are looked up again from the current itemView on every bind
        imageView = itemView.findViewById<ImageView>(R.id.programIv)
        titleView = itemView.findViewById<TextView>(R.id.titleTv)
        timeView = itemView.findViewById<TextView>(R.id.sessionsCountTv)
        descriptionView = itemView.findViewById<TextView>(R.id.programDescriptionTv)

        itemView.setOnClickListener { onProgramClicked(uiModel.programId) }

        // The width is set on every bind because a reused holder may have been bound before with
        // the other fullWidth value.
        if (fullWidth) {
            itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            itemView.setWidthPercent(75)
        }

        titleView.text = uiModel.title ?: ""
        timeView.text = uiModel.sessionsCountText

        // A null count becomes 0. For example, text "5 sessions" with count 0 leaves the view
        // INVISIBLE, keeping its space, and only a positive count with non-empty text shows it.
        val sessionsCountFieldVisible = (uiModel.sessionsCount ?: 0) > 0
        timeView.visibility = if (uiModel.sessionsCountText?.isNotEmpty() == true && sessionsCountFieldVisible) View.VISIBLE else View.INVISIBLE

        // apply yields the non-null description, so run only handles a null description, blanking
        // the text.
        uiModel.description?.apply {
            descriptionView.setMarkdownText(itemView.context, this)
            descriptionView.visibility = View.VISIBLE
        } ?: run { descriptionView.text = "" }

        // Checked after rendering, so a null or blank-rendering description ends up GONE despite
        // the VISIBLE set above.
        if (descriptionView.text.isNullOrBlank()) descriptionView.visibility = View.GONE
        descriptionView.movementMethod = null

        // Called only once the description's text and visibility are settled, so both views are
        // passed in their final state.
        adjustTitlePadding(titleView, descriptionView)

        // The start-edge icon follows the layout direction.
        timeView.setCompoundDrawablesRelativeWithIntrinsicBounds(uiModel.sessionsCountIcon, null, null, null)

        // Without an image, no load starts and the placeholder resource is shown. Otherwise the
        // drawable is set when it arrives and errors are logged through Logger2.
        uiModel.image?.let { image ->
            subscription = imageLoader
                    .loadImage(itemView.context, Uri.parse(image.toString()), shape = ImageShape.NONE)
                    .subscribe(Consumer(imageView::setImageDrawable), Consumer(Logger2::logException))
        } ?: imageView.setImageResource(R.drawable.program_image_placeholder)
    }

    companion object ProgramCardFactory {
        fun create(parent: ViewGroup): ProgramCardHolder {
            val programCardLayout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_program_card, parent, false)
            programCardLayout.setWidthPercent(75)
            return ProgramCardHolder(programCardLayout)
        }
    }

}
