/*
 * Holds an optional link string tagged as either an email or an HTTPS link.
 */
package app.support

data class LinkVariant(
    val link: String?,
    val type: LinkType
) {
    enum class LinkType {
        EMAIL, HTTPS
    }





}
