// Stand-in for the app's sports-data server, which can't be had here: a match at one moment.
package stubs.server

import com.dorbeno.uds.network.domain.Score
import com.dorbeno.uds.network.domain.State
import com.dorbeno.uds.network.domain.Status

/**
 * What a fixture looks like at one time: two equal snapshots show the app the same thing, so the live
 * feed sends a game again only when its snapshot changes. [progress] runs from 0 at kick-off to 1
 * after 90 minutes.
 */
data class Snapshot(
    val state: State,
    val status: Status,
    val minute: Int?,
    val stoppageTime: String?,
    val position: Int,
    val score: Score?,
    val incidents: List<Incident>,
    val progress: Double
)
