/*
 * Carries the subject and header text for a support email.
 */
package app.support

data class SupportEmailDataModel(
    val subject: String,
    val header: String
) {
}
