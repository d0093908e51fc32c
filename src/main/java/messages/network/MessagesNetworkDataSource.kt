package messages.network

/**
 * The messages data source that talks to the REST backend: messages.MessageRepository.
 */
typealias MessagesNetworkDataSource = messages.MessageRepository
