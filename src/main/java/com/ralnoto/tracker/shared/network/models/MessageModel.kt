/*
 * Describes one message record with its timestamps kept as strings, its nested objectives, inputs
 * and rewards, and many optional fields. Five annotated accessors expose the id, creation time,
 * modification time, validity and order under the itemaccess annotations, and the validity
 * accessor turns a null into false. Two derived getters work out whether the message counts as
 * seen and pull an image key from the lead markdown.
 */
package com.ralnoto.tracker.shared.network.models

import androidx.annotation.IntRange
import com.ralnoto.tracker.legacy.model.beans.Link
import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Subject
import itemaccess.ItemCreationTime
import itemaccess.ItemId
import itemaccess.ItemModificationTime
import itemaccess.ItemOrder
import itemaccess.ItemValid
import markdown.ImageMarkdown

data class MessageModel(
    val id: String,
    val message: String,
    val category: String,
    val time: String,
    val expirationTime: String?,
    val modificationTime: String,
    val completionTime: String?,
    val title: String,
    val objectives: List<ObjectiveModel>,
    val inputs: List<MessageInputModel>,
    val rewards: List<RewardModel>,
    val seen: Boolean?,
    val seenTime: String?,
    val completed: Boolean,
    val links: List<Link>,
    val body: String?,
    val sharing: Sharing?,
    val kind: String?,
    val subject: Subject?,
    val valid: Boolean?,
    val linkTitle: String?,
    val link: String?,
    val commentId: String?,
    val userId: String?,
    val lead: String?,
    val hint: String?,
    val key: String?,
    val availability: String?,
    val importance: Double?,
    val icon: String?,
    @IntRange(from = 0, to = 9999999999999)
    val order: Long?,
    val inheritedTime: String?,
    val success: Boolean?,
    @Transient val type: MessageType?,
    @Transient val isSkipped: Boolean = false,
) {
    /**
     * A message counts as seen if seenTime is non-empty or seen is exactly true; for example,
     * seen=null with seenTime="" yields false.
     */
    val isSeen get() = !seenTime.isNullOrEmpty() || true == seen

    @ItemId
    fun cachingId(): String = id

    @ItemCreationTime
    fun cachingCreationTime(): String = time

    @ItemModificationTime
    fun cachingModificationTime(): String = modificationTime

    @ItemValid
    fun cachingValid(): Boolean = valid ?: false


    @ItemOrder
    fun cachingOrder(): Long? = order

    val imageKeyFromMarkdown: String?
        get() {
            val parse = ImageMarkdown.parseMarkdown(lead)
            // Takes the link of the first image found in lead, or null when none is parsed.
            return parse.imageMarkdowns.firstOrNull()?.getLink()
        }
}
