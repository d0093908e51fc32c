package listitem

import androidx.annotation.StringRes

/**
 * One option of a choice: what it stands for (tag) and its title.
 */
data class ChoiceOption(val tag: Any?, @StringRes val titleResId: Int)
