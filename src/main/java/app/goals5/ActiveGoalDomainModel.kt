/*
 * Holds the image, title, progress range and link of one active goal as a domain model.
 */
package app.goals5

import android.util.Range
import app.domain.DomainModel

data class ActiveGoalDomainModel(
        val imageUri: String?,
        val title: String?,
        val progress: Range<*>,
        val link: String) : DomainModel
