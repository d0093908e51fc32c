/*
 * Holds one message's display data as a DomainModel and exposes its fields through getter methods.
 * Only title and lead have setters, so they are the only fields that can change after
 * construction.
 */
package talrolix

import app.domain.DomainModel

/**
 * The data class equals and hashCode use every constructor field, including title and lead, so
 * setting either one changes equality and the hash code.
 */
data class TalroLixMessageDomainModel(
    private val id: String,
    private var title: String?,
    private var lead: String?,
    private val description: String?,
    private val imageUri: String?,
    private val importance: Double?,
    private val completed: Boolean,
    private val success: Boolean?,
    private val order: Long?
) : DomainModel {
    fun getMessageId(): String {
        return id
    }

    fun getTitle(): String? {
        return title
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun getLead(): String? {
        return lead
    }

    fun setLead(lead: String?) {
        this.lead = lead
    }

    fun getDescription(): String? {
        return description
    }

    fun getImageUri(): String? {
        return imageUri
    }

    fun getImportance(): Double? {
        return importance
    }

    fun isCompleted(): Boolean {
        return completed
    }

    fun getSuccess(): Boolean? {
        return success
    }

}
