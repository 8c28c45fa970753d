/*
 * Builds the menu and its dialogs, all chosen by activity.screen. Menu lists four entries, each of
 * which swaps screen to its dialog. Every dialog goes through MenuDialog, whose Close button sets
 * screen back to null. The level chooser reads GameProgress to mark completed levels and block
 * locked ones. Statistics shows stored totals, and the language chooser saves the choice at once.
 * About can open the developer site and the ad privacy form. UpdateOverlay compares the remote
 * version with the installed one.
 */
package com.calvevex.memomind

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.android.ump.UserMessagingPlatform

private const val DEVELOPER = "Calvevex"
private const val DEVELOPER_SITE = "https://calvevex.example"

@Composable
internal fun Menu(activity: MainActivity) {
    val text = activity.text
    // The menu is the only overlay closed by tapping the scrim; the dialogs built on MenuDialog
    // close only through their button.
    Overlay(MemoMindPalette.menuScrim, onDismiss = { activity.screen = null }) {
        for ((label, screen) in listOf(
            text.chooseLevel to "levels", text.statistics to "statistics", text.language to "language", text.about to "about"
        )) {
            // screen holds one value, so picking an entry replaces the menu with that dialog
            // instead of stacking it.
            ActionButton(label, primary = false) { activity.screen = screen }
        }
    }
}

/** A dialog of the menu over dialogScrim, closed by its button. */
@Composable
private fun MenuDialog(activity: MainActivity, title: String, content: @Composable ColumnScope.() -> Unit) {
    Overlay(MemoMindPalette.dialogScrim) {
        Title(title)
        content()
        ActionButton(activity.text.close, primary = false) { activity.screen = null }
    }
}

/** A bordered choice: a bold line over a muted one; taps do nothing when it is not enabled. */
@Composable
private fun Choice(title: String, detail: String?, selected: Boolean = false, enabled: Boolean = true, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().alpha(if (enabled) 1f else 0.45f)
            .border(1.dp, if (selected) MemoMindPalette.primary else MemoMindPalette.outline, RoundedCornerShape(12.dp))
            .clickable(enabled = enabled, onClick = onClick).padding(12.dp)
    ) {
        Text(title, color = MemoMindPalette.ink, fontWeight = FontWeight.Bold)
        if (detail != null) Text(detail, color = MemoMindPalette.muted, fontSize = 13.sp)
    }
}

@Composable
private fun ValueRow(label: String, value: String) {
    // Merging semantics makes label and value one node, which MenuTest's assertRow depends on when
    // it matches both texts together.
    Row(Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}) {
        Text(label, Modifier.weight(1f), MemoMindPalette.label)
        Text(value, color = MemoMindPalette.ink, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun LevelChooser(activity: MainActivity) {
    val text = activity.text
    val progress = activity.progress
    MenuDialog(activity, text.chooseLevel) {
        for (level in LEVELS) {
            val best = progress.bestMoves(level.number)
            Choice(
                text.levelTitle(level.number, level.columns, level.rows),
                if (best > 0) "${text.levelDone} · ${text.bestScore(best, clock(progress.bestSeconds(level.number)))}" else null,
                selected = level == activity.level,
                enabled = level.number <= progress.unlocked
            ) {
                activity.screen = null
                // Even choosing the current level goes through changeLevel, so it redeals and may
                // show an interstitial.
                activity.changeLevel(level)
            }
        }
    }
}

@Composable
internal fun Statistics(activity: MainActivity) {
    val text = activity.text
    val progress = activity.progress
    MenuDialog(activity, text.statistics) {
        Text(text.progressNote, color = MemoMindPalette.muted)
        ValueRow(text.completedLevels, "${progress.completed}")
        ValueRow(text.unlockedLevel, "${progress.unlocked}")
        ValueRow(text.totalMoves, "${progress.totalMoves}")
        ValueRow(text.totalErrors, "${progress.totalErrors}")
        ValueRow(text.totalTime, clock(progress.totalSeconds))
    }
}

@Composable
internal fun LanguageChooser(activity: MainActivity) {
    val text = activity.text
    MenuDialog(activity, text.languageTitle) {
        Text(text.languageSubtitle, color = MemoMindPalette.muted, textAlign = TextAlign.Center)
        for ((code, name, description) in listOf(
            Triple("en", "English", text.englishDescription),
            Triple("ar", "العربية", text.arabicDescription),
            Triple("fr", "Français", text.frenchDescription),
        )) {
            // chooseLanguage saves the code and replaces text, so the layout direction changes on
            // the next recomposition.
            Choice(name, description, selected = code == text.languageCode) { activity.chooseLanguage(code) }
        }
    }
}

@Composable
internal fun About(activity: MainActivity) {
    val text = activity.text
    MenuDialog(activity, text.about) {
        ValueRow(text.aboutVersion, activity.installedVersion)
        ValueRow(text.developer, DEVELOPER)
        Text(
            text.developerSite, Modifier.clickable { activity.openLink(DEVELOPER_SITE) }.padding(4.dp),
            MemoMindPalette.primary, textDecoration = TextDecoration.Underline
        )
        Text("${text.creatorNote} $DEVELOPER", color = MemoMindPalette.footer)
        // The privacy button is shown only when the loaded config has some ad unit enabled.
        if (activity.config?.anyAdsEnabled == true) {
            ActionButton(text.adPrivacy, primary = false) { UserMessagingPlatform.showPrivacyOptionsForm(activity) { } }
        }
    }
}

/** Shown when the remote config names a newer version; force_update leaves no way to skip it. */
@Composable
internal fun UpdateOverlay(activity: MainActivity) {
    // Nothing is shown until the config has loaded.
    val config = activity.config ?: return
    val installed = activity.installedVersion
    // updateSkipped lives only in the activity's state, so a skipped prompt comes back on the next
    // launch.
    if (activity.updateSkipped || !isRemoteVersionNewer(config.currentVersion, installed)) return
    val text = activity.text
    Overlay(MemoMindPalette.updateScrim) {
        Text(config.appName, color = MemoMindPalette.primary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Title(text.updateAvailable)
        ValueRow(text.currentVersion, installed)
        ValueRow(text.newVersion, config.currentVersion)
        ActionButton(text.downloadUpdate) { activity.openLink(config.updateUrl) }
        // Without the skip button there is no way out, because this Overlay has no onDismiss.
        if (!config.forceUpdate) ActionButton(text.skipUpdate, primary = false) { activity.updateSkipped = true }
    }
}
