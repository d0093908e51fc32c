/*
 * Binds one program card: a title, an optional markdown description, an image loaded
 * asynchronously, and an icon, with a click passing on the item's id. bind stores the image load's
 * Disposable in subscription. onTriggered disposes it and clears the image, so a load started for
 * an earlier item cannot land on this card after that call.
 */
package program.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.articles.ui.ArticleItemUiModel
import app.common.adjustTitlePadding
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.imageloading.ImageShape
import app.resources.R
import app.ui2.Callback
import app.ui2.setMarkdownText
import app.ui2.setWidthPercent
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.Disposable

class ProgramCardViewHolder(view: View) :
        RecyclerView.ViewHolder(view), Callback {

    private val imageView = view.findViewById<ImageView>(R.id.imageView)
    private val titleView = view.findViewById<TextView>(R.id.titleView)
    private val descriptionView = view.findViewById<TextView>(R.id.descriptionView)
    /**
     * Holds only the latest image load, because each bind with an imageUri overwrites it.
     */
    private var subscription: Disposable? = null

    override fun onTriggered() {
        subscription?.dispose()
        imageView.setImageDrawable(null)
    }

    fun bind(uiModel: ArticleItemUiModel,
             fitToScreenWidth: Boolean,
             imageLoader: ImageLoader,
             onProgramClicked: (String) -> Unit,
             forceHide: Boolean) {

        itemView.setOnClickListener { onProgramClicked(uiModel.id) }

        with(itemView) {
            // Width is set on every bind because holders are reused: full width when fitting the
            // screen, otherwise 75 percent, the width create gives new cards.
            if (fitToScreenWidth) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                setWidthPercent(75)
            }
        }

        titleView.text = uiModel.title ?: ""
        uiModel.description?.let {
            descriptionView.setMarkdownText(itemView.context, it)
            descriptionView.visibility = View.VISIBLE
        } ?: run {
            descriptionView.text = ""
        }
        // Covers a null description, whose text was just cleared, and markdown that renders to
        // blank text. For example, a null description leaves empty text, so the view is hidden.
        if (descriptionView.text.isNullOrBlank()) {
            descriptionView.visibility = View.GONE
        }
        // With no movement method, the description view does not handle link clicks or scrolling
        // itself.
        descriptionView.movementMethod = null
        adjustTitlePadding(titleView, descriptionView)

        // Without an imageUri the placeholder drawable is shown. Load errors are only logged and
        // leave the drawable the view already holds.
        uiModel.imageUri?.let {
            subscription = imageLoader.loadImage(itemView.context, Uri.parse(it.toString()), shape = ImageShape.NONE)
                    .subscribe(
                            {
                                imageView.setImageDrawable(it)
                            },
                            {
                                Logger2.logException(it)
                            }
                    )
        } ?: run {
            imageView.setImageResource(R.drawable.placeholder_image)
        }

        val iconView = itemView.findViewById<ImageView>(R.id.program_card_image)
        // forceHide true hides the whole card container; false shows it again on a reused holder.
        itemView.findViewById<LinearLayout>(R.id.program_card_container).isVisible = forceHide.not()
        iconView.setImageDrawable(uiModel.icon)
    }

    companion object {

        fun create(parent: ViewGroup): ProgramCardViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.program_card_layout, parent, false)
            view.setWidthPercent(75)
            return ProgramCardViewHolder(view)
        }
    }
}
