/*
 * Supplies the outlined vertical-dots icon that opens OverflowMenu, with a content description
 * taken from a string resource. It sets no tint, so Icon's default colour applies.
 */
package com.belsator.features.shared.ui

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.belsator.sensorsimulator.R

object OverflowMenuComposables {
  internal val moreIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.MoreVert,
      contentDescription = stringResource(id = R.string.more),
    )
  }
}
