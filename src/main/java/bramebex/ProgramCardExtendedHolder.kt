/*
 * Holds one expanded program card and fills it from an AvailableProgram model. bind looks up the
 * child views again, sends the program id to the click callback, and sets the texts and their
 * visibility rules. It also renders the description as markdown and starts an image load, whose
 * Disposable is kept in subscription. onTriggered disposes that load and clears the picture.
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
import brand.ThemeResolver
import com.ralnoto.tracker.legacy.utils.Logger2
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.imageloading.ImageShape
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import markdown.setMarkdownTextWithSpan as setMarkdown
import app.programs.ui.ProgramUiModel
import app.ui2.Callback

class ProgramCardExtendedHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    /**
     * Set by bind only when the model carries an image, and disposed in onTriggered.
     */
    private var subscription: Disposable? = null

    /**
     * These first lookups are replaced in bind, which reads the same ids again from itemView.
     */
    private var imageView = view.findViewById<ImageView>(R.id.programIv)
    private var titleView = view.findViewById<TextView>(R.id.titleTv)
    private var subtitleView = view.findViewById<TextView>(R.id.timeTv)
    private var secondarySubtitleView = view.findViewById<TextView>(R.id.cancelledTimeTv)
    private var durationView = view.findViewById<TextView>(R.id.sessionsCountTv)
    private var descriptionView = view.findViewById<TextView>(R.id.programDescriptionTv)

    override fun onTriggered() {
        subscription?.dispose()
        imageView.setImageDrawable(null)
    }

    fun bind(uiModel: ProgramUiModel.AvailableProgram,
             imageLoader: ImageLoader,
             onProgramClicked: (String) -> Unit) {
        imageView = itemView.findViewById<ImageView>(R.id.programIv)
        titleView = itemView.findViewById<TextView>(R.id.titleTv)
        subtitleView = itemView.findViewById<TextView>(R.id.timeTv)
        secondarySubtitleView = itemView.findViewById<TextView>(R.id.cancelledTimeTv)
        durationView = itemView.findViewById<TextView>(R.id.sessionsCountTv)
        descriptionView = itemView.findViewById<TextView>(R.id.programDescriptionTv)
        itemView.setOnClickListener { onProgramClicked(uiModel.programId) }

        titleView.text = uiModel.title ?: ""
        subtitleView.text = uiModel.time ?: ""
        // Both subtitle views get the same time string, but they hide differently: a hidden main
        // time stays INVISIBLE and keeps its space, while a hidden cancelled time is GONE.
        secondarySubtitleView.text = uiModel.time ?: ""
        durationView.text = uiModel.sessionsCountText
        subtitleView.visibility = if (uiModel.isTimeFieldVisible) View.VISIBLE else View.INVISIBLE
        secondarySubtitleView.visibility = if (uiModel.isCancelledTimeFieldVisible) View.VISIBLE else View.GONE

        // A null count is treated as 0, so the count view shows only when its text is non-empty
        // and the count is positive. For example, count 3 with empty text, or text with a null
        // count, both leave it INVISIBLE.
        val sessionsCountFieldVisible = (uiModel.sessionsCount ?: 0) > 0
        durationView.visibility = if (uiModel.sessionsCountText?.isNotEmpty() == true && sessionsCountFieldVisible) View.VISIBLE else View.INVISIBLE

        // apply returns the non-null description, so the run branch is reached only when
        // description is null, and it then blanks the text.
        uiModel.description?.apply {
            descriptionView.setMarkdown(this, ThemeResolver.resolveTheme(itemView.context))
            descriptionView.visibility = View.VISIBLE
        } ?: run { descriptionView.text = "" }

        // This check runs after rendering, so a null description, or one that renders blank, ends
        // up GONE even though the branch above set it VISIBLE.
        if (descriptionView.text.isNullOrBlank()) descriptionView.visibility = View.GONE
        // Setting null removes whatever movement method the description had.
        descriptionView.movementMethod = null

        // The icon goes on the start edge, so it follows the layout direction in right-to-left
        // locales.
        durationView.setCompoundDrawablesRelativeWithIntrinsicBounds(uiModel.sessionsCountIcon, null, null, null)

        // The image value is turned into a string and parsed as a Uri. The loaded drawable goes to
        // imageView, and errors go to Logger2.logException. With no image, no load starts and the
        // placeholder drawable is shown.
        uiModel.image?.let { image ->
            subscription = imageLoader
                    .loadImage(itemView.context, Uri.parse(image.toString()), shape = ImageShape.NONE)
                    .subscribe(Consumer(imageView::setImageDrawable), Consumer(Logger2::logException))
        } ?: imageView.setImageResource(R.drawable.program_image_placeholder)
    }

    /**
     * This factory applies no width percent, so the card keeps the width set in its layout.
     */
    companion object ExtendedCardFactory {
        fun create(parent: ViewGroup) = ProgramCardExtendedHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_program_card_extended, parent, false)
        )
    }

}
