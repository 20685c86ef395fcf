/*
 * Draws four identical red bars pinned to the corners of the area the caller's modifier allows.
 */
package com.belsator.features.simulator.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun AlertBars(modifier: Modifier = Modifier) {
    // fillMaxSize stretches the box over its parent, so corner alignment places each bar at the
    // parent's edges.
    Box(modifier.fillMaxSize()) {
        AlertBar(Modifier.align(Alignment.TopStart))
        AlertBar(Modifier.align(Alignment.TopEnd))
        AlertBar(Modifier.align(Alignment.BottomStart))
        AlertBar(Modifier.align(Alignment.BottomEnd))
    }
}

@Composable
private fun AlertBar(modifier: Modifier = Modifier) {
    // The caller's modifier carries the corner alignment; size and color follow, giving each bar a
    // fixed 24 by 128 dp red rectangle.
    Box(
        modifier
            .width(24.dp)
            .height(128.dp)
            .background(Color.Red)
    )
}
