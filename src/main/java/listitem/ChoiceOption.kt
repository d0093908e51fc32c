package listitem

import androidx.annotation.StringRes

/**
 * One option of a choice: what it stands for (value) and its title.
 */
data class ChoiceOption(val value: Any?, @StringRes val titleResId: Int)
