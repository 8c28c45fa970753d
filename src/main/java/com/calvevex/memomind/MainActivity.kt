/*
 * Owns the MemoryGame and holds progress, sounds and ads, exposing as Compose state everything the
 * screens read. onCreate must build GameProgress before it reads the stored language and unlocked
 * level for the first deal. The remote config loads in the background; once it arrives it
 * configures ads and enables the banner and update prompt. A one-second ticker drives the game
 * clock only while the activity is started. flip detects a win by a rise in the game's
 * finishCount.
 */
package com.calvevex.memomind

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Numbers run 1 to 5 in list order, so LEVELS[n - 1] is level n; onCreate and the win dialog rely
 * on this.
 */
internal val LEVELS = listOf(Level(1, 3, 2), Level(2, 4, 3), Level(3, 5, 3), Level(4, 4, 4), Level(5, 5, 4))

/**
 * deal takes the first next.pairs of these faces, so no level may need more than ten pairs.
 */
private val FACES = listOf(
    R.drawable.card_face_1, R.drawable.card_face_2, R.drawable.card_face_3, R.drawable.card_face_4,
    R.drawable.card_face_5, R.drawable.card_face_6, R.drawable.card_face_7, R.drawable.card_face_8,
    R.drawable.card_face_9, R.drawable.card_face_10,
)

/**
 * The start: creates the game's parts, joins them and shows the game.
 */
class MainActivity : ComponentActivity() {
    internal val game = MemoryGame()
    internal lateinit var progress: GameProgress
    private lateinit var sounds: GameSounds
    private lateinit var ads: AdsController
    internal var level by mutableStateOf(LEVELS[0])
    internal var text by mutableStateOf(GameText("en"))
    internal var config by mutableStateOf<RemoteAppConfig?>(null)
    internal var won by mutableStateOf(false)
    /** The open menu or dialog: "menu", "levels", "statistics", "language", "about", or null. */
    internal var screen by mutableStateOf<String?>(null)
    internal var updateSkipped by mutableStateOf(false)
    // Read once, on first use; a null versionName becomes an empty string.
    internal val installedVersion: String by lazy { packageManager.getPackageInfo(packageName, 0).versionName.orEmpty() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sounds = GameSounds(this)
        ads = AdsController(this)
        progress = GameProgress(this)
        text = GameText(progress.language)
        // unlocked defaults to 1, so a first start deals LEVELS[0]; later starts resume at the
        // highest unlocked level.
        deal(LEVELS[progress.unlocked - 1])
        // If load returns null, config stays null and the ads are never configured in this
        // session.
        lifecycleScope.launch { config = RemoteAppConfigLoader.load()?.also(ads::configure) }
        lifecycleScope.launch {
            // Ticks pause while the activity is stopped and resume when it is started again, so
            // time in the background is not counted.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    delay(1000)
                    game.tick()
                }
            }
        }
        setContent { MemoMindApp(this) }
    }

    override fun onStart() {
        super.onStart()
        // On the very first start config is usually still null, so an app-open ad can only come on
        // a later return to the foreground.
        config?.let { ads.onAppForegrounded(this, it.appOpen) }
    }

    override fun onDestroy() {
        sounds.release()
        super.onDestroy()
    }

    internal fun deal(next: Level) {
        level = next
        won = false
        game.newGame(FACES.take(next.pairs), next.hasBonusCard)
    }

    /** Next level or a level chosen from the menu; replay deals without this. */
    internal fun changeLevel(next: Level) {
        config?.let { ads.showInterstitialAtLevelChange(this, it.interstitial) }
        deal(next)
    }

    internal fun flip(id: Int) {
        // Snapshot taken before the flip; a rise in finishCount afterwards means this flip
        // completed the board. A null result returns with no sound.
        val finished = game.finishCount
        sounds.play(game.flip(id) ?: return)
        if (game.finishCount > finished) {
            sounds.play("win")
            // Records the game's counters as they stand after the winning flip, which also unlocks
            // the next level.
            progress.recordWin(level.number, game.moves, game.errors, game.seconds)
            won = true
        }
    }

    internal fun chooseLanguage(code: String) {
        progress.language = code
        text = GameText(code)
    }

    internal fun openLink(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
