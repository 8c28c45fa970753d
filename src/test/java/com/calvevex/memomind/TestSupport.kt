/*
 * Shared test helpers: a JUnit rule that runs a local HTTP server for the remote config, a
 * launcher that returns the MainActivity with its scenario, and Compose helpers that tap cards and
 * play a level to its win. ConfigServer works as a rule, so before() sets the memomind.config_url
 * property ahead of any game launch in the test.
 */
package com.calvevex.memomind

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.rules.ExternalResource

/** Serves the remote config from 127.0.0.1 and points the loader at it; by default it has none. */
class ConfigServer : ExternalResource() {
    /**
     * The defaults are 404 with an empty body, so a test that sets nothing gets no config.
     */
    var status = 404
    var body = ""
    private lateinit var server: HttpServer

    override fun before() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer to send no response body, as for an empty string.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("memomind.config_url", "http://127.0.0.1:${server.address.port}/config.json")
    }

    override fun after() = server.stop(0)
}

fun launchGame(): Pair<ActivityScenario<MainActivity>, MainActivity> {
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    lateinit var activity: MainActivity
    // onActivity runs the block before it returns, so activity is set by the time the pair is
    // built.
    scenario.onActivity { activity = it }
    return scenario to activity
}

fun ComposeTestRule.tapCard(id: Int) {
    // Indexing by id assumes that card ids match the order of the "card" nodes.
    onAllNodesWithTag("card")[id].performClick()
    waitForIdle()
}

/** Plays the dealt level to its win by tapping cards, with one mismatch first when asked. */
fun ComposeTestRule.playToWin(activity: MainActivity, mismatch: Boolean = false) {
    val cards = activity.game.cards
    if (mismatch) {
        tapCard(cards[0].id)
        // The second tap picks a non-bonus card whose face differs from the first, so the pair
        // cannot match.
        tapCard(cards.first { it.face != cards[0].face && !it.bonus }.id)
        // Advances the Compose clock one second and waits, so that whatever the mismatch scheduled
        // runs before the pairs are tapped.
        mainClock.advanceTimeBy(1_000)
        waitForIdle()
    }
    // Grouping by (bonus, face) taps each matching set in a row and keeps bonus cards apart from
    // normal cards with the same face.
    for (group in cards.groupBy { it.bonus to it.face }.values) group.forEach { tapCard(it.id) }
}
