/*
 * Draws the visible side of one memory card from a flip angle held in a Compose State. Reading
 * rotation.value inside invoke makes the side switch when the angle crosses 90 degrees. Up to that
 * point the back is drawn. Beyond it, a card with the bonus flag set gets a gradient star face,
 * and any other card gets its image resource. Both faces are turned 180 degrees about Y, so they
 * read correctly once the card has flipped over.
 */
package com.calvevex.memomind

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The rotation is passed as a State rather than a Float, so invoke reads the current angle each
 * time it composes and recomposes when that angle changes.
 */
class CardContent(
    private val card: Card,
    private val strings: GameText,
    private val rotation: State<Float>
) {
    /**
     * Picks one of three branches by angle and flag. At 45 or exactly 90 degrees the back shows,
     * because the test is inclusive. At 120, a card with bonus true shows the star face, and a
     * card with bonus false shows its image.
     */
    @Composable
    fun invoke(scope: BoxWithConstraintsScope) {
        // The back is shown during the first half of the flip
        if (rotation.value <= 90f) {
            // The back's gradient uses a square shape and is not clipped, so only the border
            // follows the rounded 11dp corners.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.linearGradient(listOf(MemoMindPalette.cardGlow, MemoMindPalette.deepPurple)),
                        RectangleShape
                    )
                    .border(
                        1.dp,
                        MemoMindPalette.white.copy(alpha = 0.8f),
                        RoundedCornerShape(11.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "✦",
                    color = MemoMindPalette.white.copy(alpha = 0.35f),
                    fontSize = 18.sp
                )
            }
        } else if (card.bonus) {
            // The bonus check comes before the image, so a bonus card never draws card.face.
            // Clipping before the background rounds the gradient to 11dp corners.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    // Counter the flip so the face isn't mirrored
                    .graphicsLayer { rotationY = 180f }
                    .clip(RoundedCornerShape(11.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(
                                MemoMindPalette.bonusStart,
                                MemoMindPalette.bonusMiddle
                            )
                        ),
                        RectangleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = "★", color = MemoMindPalette.bonusIcon, fontSize = 34.sp)
                    Text(
                        text = strings.bonus,
                        color = MemoMindPalette.bonusText,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp
                    )
                }
            }
        } else {
            // Crop fills the card bounds and cuts off any overflow. Clipping before the border
            // keeps the image and its outline on the same 11dp corners.
            Image(
                painter = painterResource(id = card.face),
                contentDescription = strings.cardDescription,
                modifier = Modifier
                    .fillMaxSize()
                    // Counter the flip so the face isn't mirrored
                    .graphicsLayer { rotationY = 180f }
                    .clip(RoundedCornerShape(11.dp))
                    .border(1.dp, MemoMindPalette.white, RoundedCornerShape(11.dp)),
                contentScale = ContentScale.Crop
            )
        }
    }
}
