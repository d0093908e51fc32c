package app.health

import app.domain.DomainModel

/**
 * Stands for "no privacy policy section": the subcategory screen shows nothing for it.
 */
class EmptyPrivacyPolicyDomainModel : DomainModel {
    override fun equals(other: Any?): Boolean = other is EmptyPrivacyPolicyDomainModel

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = "EmptyPrivacyPolicyDomainModel()"
}
