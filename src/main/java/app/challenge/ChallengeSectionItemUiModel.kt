/*
 * Holds one challenge section row: an optional image and title, a ranking pair, a raw end date, a
 * link and a type.
 */
package app.challenge

import android.net.Uri
import listitem.UiModel

class ChallengeSectionItemUiModel(
    val imageUri: Uri?,
    val title: String?,
    val ranking: Pair<String, String>,
    val endDate: String,
    val link: String,
    val challengeType: ChallengeType
) : UiModel
