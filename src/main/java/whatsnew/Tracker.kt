package whatsnew

/**
 * The "what's new" messages and the record of which ones the user has seen
 * (WhatsNewRepository keeps it in the preferences).
 */
interface Tracker : WhatsNewMessages
