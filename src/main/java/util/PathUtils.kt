package util

import app.network3.ResourceLink

/** Server paths of hrefs, as the program repositories address their endpoints. */
object PathUtils {

    /** Decoded server path of [href]; "" when [href] is null. */
    @JvmStatic
    fun getEstablishedPath(href: String?): String = ResourceLink.getEstablishedPath(href)

    /** The path of the resource [id] below the collection path [basePath], joined by one slash. */
    @JvmStatic
    fun buildServerPath(basePath: String?, id: String?): String = ResourceLink.join(basePath, id)
}
