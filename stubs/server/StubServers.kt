// Stand-in for the app's servers, which can't be had here: starts and stops the replacements.
package stubs.server

import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/**
 * Runs the REST API ([RestServer]) and the live feed ([LiveFeedServer]) over one catalogue, loaded
 * from the file named by the system property `stubs.catalogue` (by default
 * stubs/data/catalogue.json under the working directory).
 */
object StubServers {

    private var rest: RestServer? = null
    private var feed: LiveFeedServer? = null
    private var catalogue: Catalogue? = null
    private var accounts: Accounts? = null

    /**
     * Starts both servers on 127.0.0.1; a port of 0 takes a free one. The live feed checks the clock
     * every [tickMillis] (0: only on [advance]).
     */
    @Synchronized
    fun start(restPort: Int = 0, socketPort: Int = 0, tickMillis: Long = 5000): StubEndpoints {
        stop()
        val catalogue = Catalogue.load(File(System.getProperty("stubs.catalogue", "stubs/data/catalogue.json")))
        val accounts = Accounts()
        val rest = RestServer(catalogue, accounts, restPort)
        val feed = LiveFeedServer(catalogue, if (socketPort == 0) freePort() else socketPort, tickMillis)
        rest.start()
        feed.start()
        this.catalogue = catalogue
        this.accounts = accounts
        this.rest = rest
        this.feed = feed
        return StubEndpoints(rest.port, feed.port)
    }

    @Synchronized
    fun stop() {
        rest?.stop()
        feed?.stop()
        rest = null
        feed = null
        catalogue = null
        accounts = null
    }

    /** Moves the servers' clock on by [minutes] and sends the live games that changed. */
    @Synchronized
    fun advance(minutes: Int = 1) {
        catalogue!!.advance(minutes)
        feed!!.tick()
    }

    /** The token of the last mail (confirmation or password reset) sent to [email]. */
    fun lastMail(email: String): String? = accounts!!.lastMail(email)

    private fun freePort() = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
}

/** Starts both servers (arguments: REST port, feed port; 8080 and 8081 by default) and prints where they listen. */
fun main(args: Array<String>) {
    val endpoints = StubServers.start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.toInt() ?: 8081)
    Runtime.getRuntime().addShutdownHook(Thread { StubServers.stop() })
    println("REST API:  ${endpoints.restUrl}/api/, ${endpoints.restUrl}/api/v1/, ${endpoints.restUrl}/auth/")
    println("Live feed: ${endpoints.socketUrl}")
    Thread.currentThread().join()
}
