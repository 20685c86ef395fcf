/*
 * Wraps composable content in a Material theme with a fixed light palette, default typography and
 * small corner radii. It then places the content on a Surface so it picks up the theme's surface
 * color and matching content color.
 */
package com.belsator.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Surface
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AppTheme(
    content: @Composable() () -> Unit
) {
    MaterialTheme(
        colors = lightColors(
            primary = Color(0xFF086805),
            primaryVariant = Color(0xFF3700B3),
            secondary = Color(0xFF03DAC5),
            background = Color.White,
            surface = Color.White
        ),
        typography = Typography(),
        shapes = Shapes(
            small = RoundedCornerShape(4.dp),
            medium = RoundedCornerShape(4.dp),
            large = RoundedCornerShape(0.dp)
        )
    ) {
        // The Surface fills with the white surface color set above.
        Surface(content = content)
    }
}
