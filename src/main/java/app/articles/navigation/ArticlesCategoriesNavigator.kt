/*
 * Opens the articles categories screen from a given context when asked to launch help.
 */
package app.articles.navigation

import android.content.Context
import com.ralnoto.tracker.legacy.activities.articles.ArticlesCategoriesActivity
import help.HelpLauncher

class ArticlesCategoriesNavigator : HelpLauncher {

    override fun launch(context: Context) {
        ArticlesCategoriesActivity.launch(context)
    }
}
