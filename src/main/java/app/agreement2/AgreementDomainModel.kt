/*
 * Holds one agreement's identity, display data and the user's decision on it, with each decision
 * carrying a lowercase text label.
 */
package app.agreement2

data class AgreementDomainModel(
    val id: String?,
    val key: String,
    val version: String,
    val title: String,
    val isOptional: Boolean,
    val isPublic: Boolean,
    val uri: String,
    val agreement: AgreementDecision
) {
    /**
     * Each constant's label is its own name in lowercase.
     */
    enum class AgreementDecision(val label: String) {
        AGREE("agree"),
        REFUSE("refuse"),
    }
    override fun toString(): String {
        return "AgreementDomainModel(id=$id, key=$key, version=$version, title=$title, isOptional=$isOptional, isPublic=$isPublic, uri=$uri, agreement=$agreement)"
    }
}
