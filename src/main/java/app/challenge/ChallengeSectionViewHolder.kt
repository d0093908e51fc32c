/*
 * Renders a challenge section row: title, ranking, a locale-formatted end date and a circular
 * image. A click opens the model's link through an IntentResolver. The holder keeps the current
 * image subscription, so each rebind cancels the previous load first.
 */
package app.challenge

import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.IntentResolver
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.locale.LocaleUtils
import app.resources.R
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.utils.DateUtils2
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat

class ChallengeSectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Holds the latest image load. It is replaced on each bind, so only the current model's image
     * reaches the recycled view.
     */
    private var disposable: Disposable? = null

    /**
     * Built once per holder for the default locale. The day/month skeleton lets the locale choose
     * field order and separator, for example 31/12 or 12/31.
     */
    private val dateFormat =
        SimpleDateFormat(
            DateFormat.getBestDateTimePattern(LocaleUtils.getDefaultLocale(), "dd/MM"),
            LocaleUtils.getDefaultLocale()
        )

    fun bind(
        challengeSectionItemUiModel: ChallengeSectionItemUiModel,
        imageLoader: ImageLoader,
        deeplinkingResolver: IntentResolver
    ) {
        itemView.findViewById<TextView>(R.id.challenge_title).text = challengeSectionItemUiModel.title
        // The ranking pair's first and second values fill the string resource's two format
        // arguments.
        itemView.findViewById<TextView>(R.id.challenge_ranking).text =
            itemView.context.getString(
                R.string.B0_challengeRanking,
                challengeSectionItemUiModel.ranking.first,
                challengeSectionItemUiModel.ranking.second
            )
        // When parseUtcDate returns null, the field shows an empty string.
        itemView.findViewById<TextView>(R.id.challenge_end_date).text =
            DateUtils2.parseUtcDate(challengeSectionItemUiModel.endDate)?.let { dateFormat.format(it) } ?: ""
        itemView.setOnClickListener { openDeeplink(deeplinkingResolver, challengeSectionItemUiModel) }

        val imageView = itemView.findViewById<ImageView>(R.id.itemImageIv)
        // Dispose first so a slow earlier request cannot overwrite this model's image.
        disposable?.dispose()
        // With a URI, the remote image loads, and any error switches to the error drawable.
        // Without a URI, PHOTO challenges get the photo icon and every other type gets the default
        // icon. The empty error consumer swallows remaining failures.
        disposable = (
                challengeSectionItemUiModel.imageUri?.let { uri ->
                    imageLoader.loadImage(
                        itemView.context,
                        uri,
                        imageShape = ImageShape.CIRCLE,
                        fallbackResId = R.drawable.ic_challenge_placeholder
                    )
                        // Show the error image when the challenge image can't be loaded
                        .onErrorResumeNext { _: Throwable ->
                            loadFallbackImage(
                                imageLoader
                            )
                        }
                } ?: imageLoader.loadImage(
                    itemView.context,
                    imageShape = ImageShape.CIRCLE,
                    imageRes = when (challengeSectionItemUiModel.challengeType) {
                        ChallengeType.PHOTO -> R.drawable.ic_challenge_photo
                        else -> R.drawable.ic_challenge_default
                    }
                )
                )
            .subscribe(imageView::setImageDrawable, {})
    }

    /**
     * Sends the model's link to the resolver with the same fixed null and false arguments on every
     * click.
     */
    private fun openDeeplink(
        deeplinkingResolver: IntentResolver,
        itemUiModel: ChallengeSectionItemUiModel
    ) {
        deeplinkingResolver.resolve(
            itemView.context,
            itemUiModel.link,
            null, false, false
        )
    }

    /**
     * Called only from the onErrorResumeNext above, where it replaces a failed URI load.
     */
    private fun loadFallbackImage(imageLoader: ImageLoader): Observable<Drawable> =
        imageLoader.loadImage(
            itemView.context,
            imageShape = ImageShape.CIRCLE,
            imageRes = R.drawable.ic_challenge_error
        )

    companion object SectionViewHolderFactory {
        fun create(parent: ViewGroup): ChallengeSectionViewHolder =
            ChallengeSectionViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.challenge_section_item_layout, parent, false)
            )
    }
}
