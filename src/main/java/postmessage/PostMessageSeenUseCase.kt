package postmessage

/**
 * Marks a coach message as seen (or unread): messages.PostMessageSeenUseCase.
 */
typealias PostMessageSeenUseCase = messages.PostMessageSeenUseCase
