/*
 * Returns the assessment title resource for any non-null intent, ignoring its contents, or an
 * empty string for null.
 */
package ui.navigation

import android.content.Context
import android.content.Intent
import app.resources.ResourceIdsPrimary

class AssessmentTitleResolver {

    fun map(intent: Intent?, context: Context): String {
        if (intent == null) return ""
        return context.getString(ResourceIdsPrimary.assessmentTitle)
    }

}
