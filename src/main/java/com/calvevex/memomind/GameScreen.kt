/*
 * Draws the game screen in Compose from MainActivity's state and its MemoryGame, and sends taps
 * back through activity methods such as flip, deal and changeLevel. MemoMindApp stacks the header,
 * card grid and banner in a column. It then layers the win dialog, the menu screen named by
 * activity.screen, and the update prompt over that column, in that order, so later layers draw on
 * top. Overlay, Title and ActionButton are shared with the menu screens. For Arabic the whole
 * layout is mirrored right to left.
 */
package com.calvevex.memomind

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.util.Locale
import kotlinx.coroutines.delay

/** Time as mm:ss, in Western digits for every language. */
internal fun clock(seconds: Int): String = String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)

@Composable
internal fun MemoMindApp(activity: MainActivity) {
    // Provided over the whole tree, so every row mirrors in Arabic; the menu icon, for one, moves
    // to the left of the title.
    val direction = if (activity.text.arabic) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides direction) {
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(MemoMindPalette.backgroundTop, MemoMindPalette.backgroundMiddle, MemoMindPalette.backgroundBottom)
                )
            )
        ) {
            Column(Modifier.fillMaxSize()) {
                Header(activity)
                CardGrid(activity, Modifier.weight(1f))
                Banner(activity)
            }
            // A mismatch stays face up for a moment, with the board locked, then turns back.
            LaunchedEffect(activity.game.locked) {
                // The effect is keyed on locked, so a change of locked cancels any pending delay.
                // hideMismatch runs only after a full 900 ms of staying locked.
                if (activity.game.locked) {
                    delay(900)
                    activity.game.hideMismatch()
                }
            }
            if (activity.won) WinDialog(activity)
            when (activity.screen) {
                "menu" -> Menu(activity)
                "levels" -> LevelChooser(activity)
                "statistics" -> Statistics(activity)
                "language" -> LanguageChooser(activity)
                "about" -> About(activity)
            }
            // Drawn last, so an update prompt covers the win dialog and any open menu.
            UpdateOverlay(activity)
        }
    }
}

@Composable
private fun Header(activity: MainActivity) {
    val text = activity.text
    val game = activity.game
    val level = activity.level
    // Read from preferences on each recomposition; 0 means never completed and is shown as a dash.
    val best = activity.progress.bestMoves(level.number)
    Column(
        Modifier.fillMaxWidth()
            .background(Brush.horizontalGradient(listOf(MemoMindPalette.headerStart, MemoMindPalette.headerEnd)))
            .padding(16.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text.title, Modifier.weight(1f), MemoMindPalette.white, 22.sp, fontWeight = FontWeight.Bold)
            // Opening the menu only sets screen; MemoMindApp then draws the Menu overlay on top.
            Text("☰", Modifier.clickable { activity.screen = "menu" }.padding(8.dp), MemoMindPalette.white, 24.sp)
        }
        Text(text.levelTitle(level.number, level.columns, level.rows), color = MemoMindPalette.white.copy(alpha = 0.8f))
        Row(Modifier.fillMaxWidth().padding(top = 12.dp), Arrangement.SpaceBetween) {
            HeaderValue(text.moves, "${game.moves}")
            HeaderValue(text.errors, "${game.errors}")
            HeaderValue(text.best, if (best > 0) "$best" else "—")
            HeaderValue("⏱", clock(game.seconds))
        }
    }
    Text(
        text.findPairs, Modifier.fillMaxWidth().padding(top = 12.dp), MemoMindPalette.muted,
        textAlign = TextAlign.Center
    )
}

@Composable
private fun HeaderValue(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(label, color = MemoMindPalette.white.copy(alpha = 0.7f), fontSize = 12.sp)
        Text(value, color = MemoMindPalette.white, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun CardGrid(activity: MainActivity, modifier: Modifier) {
    val cards = activity.game.cards
    // The column count comes from the level, so level 2 (4 × 3) lays out 12 cards in 4 columns.
    LazyVerticalGrid(
        GridCells.Fixed(activity.level.columns), modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The lookups key each item by its card id and give every card a span of one column.
        items(
            cards.size,
            GridItemKeyLookup({ (it as Card).id }, cards),
            GridItemSpanLookup({ _, _ -> GridItemSpan(1) }, cards),
            GridItemContentTypeLookup(DefaultItemKey, cards)
        ) { index -> GameCard(activity, cards[index]) }
    }
}

@Composable
private fun GameCard(activity: MainActivity, card: Card) {
    val game = activity.game
    // The target is 180° while the card is opened or matched and 0° otherwise, animated over 400
    // ms in either direction.
    val rotation = animateFloatAsState(
        if (card.id in game.opened || card.id in game.matched) 180f else 0f, tween(400), label = "flip"
    )
    BoxWithConstraints(
        Modifier.aspectRatio(0.78f)
            .testTag("card")
            .graphicsLayer {
                rotationY = rotation.value
                // cameraDistance is in pixels, so scaling it by density keeps the flip's
                // perspective the same across screen densities.
                cameraDistance = 12f * density
            }
            .clip(RoundedCornerShape(11.dp))
            .clickable { activity.flip(card.id) }
    ) {
        CardContent(card, activity.text, rotation).invoke(this)
    }
}

@Composable
private fun Banner(activity: MainActivity) {
    // No banner until the remote config has loaded, and none when it is disabled or its id is
    // blank, such as " ".
    val banner = activity.config?.banner ?: return
    if (!banner.enabled || banner.adId.isBlank()) return
    // The factory runs once when the view enters composition, so the ad id and the single load
    // request are fixed at that moment.
    AndroidView(
        { context ->
            AdView(context).apply {
                adUnitId = banner.adId
                setAdSize(AdSize.BANNER)
                loadAd(AdRequest.Builder().build())
            }
        },
        Modifier.fillMaxWidth().height(50.dp)
    )
}

@Composable
private fun WinDialog(activity: MainActivity) {
    val text = activity.text
    // Level numbers are 1-based, so the level's own number indexes the level after it; on level 5
    // this is null and the Next button is left out.
    val next = LEVELS.getOrNull(activity.level.number)
    Overlay(MemoMindPalette.dialogScrim) {
        Text("★", color = MemoMindPalette.bonusIcon, fontSize = 40.sp)
        Title(text.wellDone)
        Text("${text.moveCount(activity.game.moves)} · ${clock(activity.game.seconds)}", color = MemoMindPalette.label)
        // changeLevel may show an interstitial; Replay calls deal directly and never does.
        if (next != null) ActionButton(text.nextLevel) { activity.changeLevel(next) }
        ActionButton(text.replay, primary = false) { activity.deal(activity.level) }
    }
}

/** A panel over a scrim that takes every tap; a tap on the scrim itself calls onDismiss. */
@Composable
internal fun Overlay(scrim: Color, onDismiss: () -> Unit = {}, content: @Composable ColumnScope.() -> Unit) {
    // The scrim consumes every tap, so the board below cannot be played while any overlay is up;
    // the default onDismiss does nothing.
    Box(
        Modifier.fillMaxSize().background(scrim).pointerInput(Unit) { detectTapGestures { onDismiss() } },
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier.padding(24.dp).fillMaxWidth()
                .background(MemoMindPalette.surface, RoundedCornerShape(20.dp))
                .pointerInput(Unit) { detectTapGestures { } }
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            Arrangement.spacedBy(10.dp), Alignment.CenterHorizontally, content
        )
    }
}

@Composable
internal fun Title(title: String) {
    Text(title, color = MemoMindPalette.ink, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
}

@Composable
internal fun ActionButton(label: String, primary: Boolean = true, onClick: () -> Unit) {
    // A styled Text acts as the button: primary is filled with white text, and the secondary style
    // swaps to a tinted background with primary-colored text.
    Text(
        label,
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
            .background(if (primary) MemoMindPalette.primary else MemoMindPalette.surfaceTint)
            .clickable(onClick = onClick).padding(14.dp),
        if (primary) MemoMindPalette.white else MemoMindPalette.primary,
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center
    )
}
