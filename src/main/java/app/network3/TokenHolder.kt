package app.network3

/**
 * The bearer token the REST clients put on every request; read on each request, so a new token
 * takes effect without rebuilding the clients.
 */
object TokenHolder {
    @Volatile
    var token: String? = null
}
