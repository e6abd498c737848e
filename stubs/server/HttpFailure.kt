// Stand-in for the app's REST server, which can't be had here: a request it refuses.
package stubs.server

/**
 * Ends a request with the HTTP status given; the message goes back in the body's `details`.
 */
class HttpFailure(val status: Int, message: String) : RuntimeException(message)
