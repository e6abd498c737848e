// Stand-in for the app's REST server, which can't be had here: one answer.
package stubs.server

/**
 * An HTTP status with its body: a model object written as JSON, a String sent as HTML, or null for
 * no body.
 */
class Reply(val status: Int, val body: Any? = null)
