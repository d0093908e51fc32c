/*
 * Binds the program header row from an article UI model: title, markdown-rendered date, time,
 * session count, a read-more link and a header image. The selection flag picks one theme colour
 * for every text and compound drawable and shows the divider. The image load is kept as a
 * subscription that is disposed when the Callback trigger fires. bindClick is open so subclasses
 * can replace the link behaviour.
 */
package programs3

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import brand.BrandTheme
import brand.ThemeResolver
import com.ralnoto.tracker.legacy.utils.Logger2
import email.BrowserUtils
import app.imageloading.ImageLoader
import app.imageloading.loadImage
import app.imageloading.ImageShape
import io.reactivex.disposables.Disposable
import markdown.HtmlRenderer
import ui.selritix.ArticleUiModel
import resources.R
import app.ui2.Callback
import app.ui2.TemplateFormatter
import app.ui2.tintCompoundDrawables

open class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    private val titleTv: TextView = view.findViewById(R.id.program_title_tv)
    private val dateTv: TextView = view.findViewById(R.id.program_date_tv)
    private val timeTv: TextView = view.findViewById(R.id.program_time_tv)
    private val sessionsCountTv: TextView = view.findViewById(R.id.program_sessions_count_tv)
    private val divider: View = view.findViewById(R.id.selected_link_divider)

    private var subscription: Disposable? = null

    /**
     * Every field is reset even when null, so recycled holders show no leftovers from a previous
     * article.
     */
    fun bind(uiModel: ArticleUiModel, brandManager: BrandTheme,
             imageDownloadService : ImageLoader) {
        titleTv.text = uiModel.title ?: ""
        val date = uiModel.date
        if (date != null) {
            // The date is rendered as markdown with spans styled from a theme attribute, not set
            // as plain text.
            HtmlRenderer.setMarkdownTextWithSpan(dateTv, date, ThemeResolver.getAttrValue(itemView.context))
        } else {
            dateTv.text = ""
        }
        // Forced visible on each bind so time text is always shown, even when it is empty.
        timeTv.visibility = View.VISIBLE
        timeTv.text = uiModel.timeText ?: ""
        bindSessions(uiModel)
        bindClick(uiModel)
        applyTextColors(uiModel.isSelected, brandManager)
        loadImage(uiModel, imageDownloadService)
    }

    private fun applyTextColors(isSelected: Boolean, brandManager: BrandTheme) {
        // Selected rows use the selectedTextColor attribute and others use primaryTextColor; the
        // divider only shows when selected.
        val color = if (isSelected) brandManager.getThemeColor(itemView.context,
            R.attr.selectedTextColor) else brandManager.getThemeColor(itemView.context,
            R.attr.primaryTextColor)
        titleTv.setTextColor(color)
        dateTv.setTextColor(color)
        timeTv.setTextColor(color)
        timeTv.tintCompoundDrawables(color)
        sessionsCountTv.setTextColor(color)
        sessionsCountTv.tintCompoundDrawables(color)
        divider.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    /**
     * With no image URI the placeholder is set straight away; load errors are logged and leave the
     * current drawable in place.
     */
    private fun loadImage(uiModel: ArticleUiModel,
                          imageDownloadService: ImageLoader) {
        val imageView = itemView.findViewById<ImageView>(R.id.article_image)
        uiModel.imageUri?.let {
            // Only the latest load is kept in subscription, which onTriggered disposes.
            subscription = imageDownloadService.loadImage(itemView.context, Uri.parse(it.toString()), shape = ImageShape.NONE)
                .subscribe({
                    imageView.setImageDrawable(it)
                }, { Logger2.e(it) })
        } ?: imageView.setImageResource(R.drawable.program_image_placeholder)
    }

    private fun bindSessions(uiModel: ArticleUiModel) {
        val sessionsCount = uiModel.sessionsCount
        // INVISIBLE rather than GONE keeps the layout space; a count of 0 hides the view but still
        // fills its text with 0.
        sessionsCountTv.visibility = if (sessionsCount != null && sessionsCount > 0) View.VISIBLE else View.INVISIBLE
        sessionsCount?.let {
            // Fills the "sessions_count" placeholder of the localized template
            sessionsCountTv.text = TemplateFormatter.format(itemView.context.getString(R.string.programs_sessions_count), "sessions_count" to it.toString())
        }
    }

    /**
     * The listener is set on every bind; a null url hides the link so it cannot be tapped.
     */
    open fun bindClick(uiModel: ArticleUiModel) {
        itemView.findViewById<TextView>(R.id.program_read_more_tv).apply {
            this.setOnClickListener {
                BrowserUtils.openUrl(itemView.context, uiModel.url)
            }
            visibility = if (uiModel.url != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Disposes the pending header image load so it cannot set a drawable later.
     */
    override fun onTriggered() {
        super.onTriggered()
        subscription?.dispose()
    }

    companion object {
        fun create(parent: ViewGroup): HeaderViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_program_details_header, parent, false)
            return HeaderViewHolder(view)
        }
    }
}
