package obvevel

import app.common.DeepLinkPattern

/**
 * The financial wellbeing (obvevel) links the deeplink router opens itself: the score and its
 * questions. Paths are matched as the ApiEndpoint ones are (the longest match wins).
 */
enum class ObveVelDeepLink(override val path: String) : DeepLinkPattern {
    FINANCIAL_SCORE("functions/me/financialscore"),
    FINANCIAL_SCORE_QUESTIONS("functions/me/financialscore/questions")
}
