package blockeduser

/**
 * What a complaint (report) is about: a workout (move), a challenge, a comment or a medium.
 */
enum class ComplaintKind {
    MOVE,
    CHALLENGE,
    COMMENT,
    MEDIUM
}
