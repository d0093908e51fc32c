/*
 * Pairs a relation key with nested extra data of the same kind. The type property resolves the key
 * to a model class through EXTRA_DATA_MAP, which holds seven relation constants, each mapped to an
 * Identifiable subtype.
 */
package com.fenveria.model

data class ExtraData(val key: String,
                     val associatedData: List<ExtraData>) {
    /**
     * getValue throws NoSuchElementException for any key outside the seven mapped relations, so
     * only those keys yield a type.
     */
    val type: Class<out Identifiable>
        get() = EXTRA_DATA_MAP.getValue(key)

    /**
     * Returns true for every instance, whatever the key.
     */
    val isCollection: Boolean
        get() = true

    companion object {
        const val BODIES = "http://fenveria.com/rels#bodies"
        const val CHALLENGES = "http://fenveria.com/rels#challenges"
        const val COMMENTS = "http://fenveria.com/rels#comments"
        const val CHALLENGE_PARTICIPANT = "http://fenveria.com/rels#challengeparticipants"
        const val CHALLENGE_TEAMS = "http://fenveria.com/rels#challengeteams"
        const val MEDIA = "http://fenveria.com/rels#media"
        const val ANAMNESIS = "http://fenveria.com/rels#anamneses"

        // Each relation key maps to the type of its extra data
        internal val EXTRA_DATA_MAP: Map<String, Class<out Identifiable>> = mapOf(
                BODIES to Body::class.java,
                CHALLENGES to Challenge::class.java,
                COMMENTS to Comment::class.java,
                CHALLENGE_PARTICIPANT to Participant::class.java,
                CHALLENGE_TEAMS to ChallengeTeam::class.java,
                MEDIA to Media::class.java,
                ANAMNESIS to Anamnesis::class.java)
    }

}
