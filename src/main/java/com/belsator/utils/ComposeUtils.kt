/*
 * Converts Dp to sp using the current composition's density, so callers must be composable. Sp
 * equals dp divided by the font scale, so 10.dp at font scale 2 yields 5.sp.
 */
package com.belsator.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Composable
fun dpToSp(valueDp: Dp): TextUnit = with(LocalDensity.current) {
    valueDp.toSp()
}

@Composable
fun Dp.toSp(): TextUnit = dpToSp(this)
