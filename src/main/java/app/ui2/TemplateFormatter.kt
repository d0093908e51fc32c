/*
 * Replaces each %(name)s token with its paired value, pair by pair, so later pairs also rewrite
 * inserted values.
 */
package app.ui2

object TemplateFormatter {
    fun format(text: String, vararg replacements: Pair<String, String>): String {
        val listOfPlaceholdersAndAnswers = replacements.toList()
        return listOfPlaceholdersAndAnswers.fold(text) {
            acc, (placeholder, answer) -> acc.replace("%(" + placeholder + ")s", answer)
        }
    }
}
