package app.challenge

/**
 * How a challenge on the home screen is ranked: by photos (media) or by tracked values.
 */
enum class ChallengeType {
    DEFAULT,
    PHOTO
}
