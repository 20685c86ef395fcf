/*
 * Holds composable lambdas stored as values rather than functions. They hold a white back-arrow
 * icon whose content description comes from a string resource, and a sample AppToolbar call. A
 * second sample places that toolbar inside a Surface.
 */
package com.belsator.features.shared.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.belsator.sensorsimulator.R

object AppToolbarComposables {
  internal val backArrowIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.ArrowBack,
      contentDescription = stringResource(id = R.string.back),
      tint = Color.White,
    )
  }

  /**
   * Uses a fixed title and an empty up handler, so clicking up does nothing.
   */
  internal val toolbarSample: @Composable () -> Unit = {
    AppToolbar(title = "Screen Title", onUpClicked = {})
  }

  /**
   * Passes toolbarSample straight in as the Surface content, so the toolbar draws on a surface
   * filling all available space.
   */
  internal val toolbarSampleOnSurface: @Composable () -> Unit = {
    Surface(modifier = Modifier.fillMaxSize(), content = AppToolbarComposables.toolbarSample)
  }
}
