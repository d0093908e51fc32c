package com.ralnoto.tracker.shared.network.models

/**
 * The user resource of the REST backend (the "user" link of the root): profile fields, the
 * free-form custom data the app keeps on the user, its media, the users it blocked (id and kind) and the links to everything the user
 * owns (goals, lifestyles, healthscores, leaders, complaints, ...). Dates are ISO-8601 strings as
 * the backend sends them. Every field defaults to null, so a posted model carries only what is set.
 */
data class UserModel(
    val id: String? = null,
    val kind: String? = null,
    val email: String? = null,
    val name: NameModel? = null,
    val about: String? = null,
    val language: String? = null,
    val timezone: String? = null,
    val termsOfUse: String? = null,
    val joinTime: String? = null,
    val expirationTime: String? = null,
    val modificationTime: String? = null,
    val valid: Boolean? = null,
    val emailConfirmed: Boolean? = null,
    val custom: Custom? = null,
    val media: List<MediumModel?>? = null,
    val blocked: List<UserModel>? = null,
    @JvmField val links: List<LinkModel>? = null
) {
    /** The links of the user, the same list as [links]. */
    fun getLinks(): List<LinkModel>? = links

    /**
     * The app's own data stored on the user: whether the health score is locked and the user's
     * status in the AWO programme ("joined", "started", ...).
     */
    data class Custom(
        val lockedHealthscore: Boolean? = null,
        val awoJoinedStatus: String? = null
    )
}
