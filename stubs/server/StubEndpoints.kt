// Stand-in for the app's servers, which can't be had here: where the replacements listen.
package stubs.server

/**
 * The REST API answers under [restUrl] (the app's base URLs keep their paths /api/, /api/v1/ and
 * /auth/), the socket.io live feed under [socketUrl].
 */
class StubEndpoints(val restPort: Int, val socketPort: Int) {
    val restUrl: String get() = "http://127.0.0.1:$restPort"
    val socketUrl: String get() = "http://127.0.0.1:$socketPort"
}
