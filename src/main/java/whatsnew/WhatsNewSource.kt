package whatsnew

/**
 * The "what's new" messages, as FeaturesModule provides them.
 */
typealias WhatsNewSource = Tracker
