/*
 * Draws a Compose top app bar with a bold title, a back-arrow button and an optional overflow
 * menu. The caller supplies the text, the menu items and two callbacks: the back button calls
 * onUpClicked, and a menu choice passes its index to onOverflowMenuItemClicked. A preview shows
 * the bar inside AppTheme with two sample items.
 */
package com.belsator.features.shared.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.belsator.theme.AppTheme
import com.belsator.utils.toSp

@Composable
fun AppToolbar(
    title: String,
    onUpClicked: () -> Unit,
    modifier: Modifier = Modifier,
    overflowMenuItems: List<OverflowMenuItem> = emptyList(),
    onOverflowMenuItemClicked: (index: Int) -> Unit = {}
) {
    TopAppBar(
        title = {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = title,
                    modifier = Modifier.padding(start = 16.dp),
                    fontWeight = FontWeight.Bold,
                    fontSize = 20.dp.toSp()
                )
            }
        },
        modifier = modifier.fillMaxWidth(),
        navigationIcon = {
            IconButton(
                content = AppToolbarComposables.backArrowIcon,
                onClick = { onUpClicked() }
            )
        },
        actions = {
            if (overflowMenuItems.isEmpty()) return@TopAppBar
            OverflowMenu(
                items = *overflowMenuItems.toTypedArray(),
                onItemClicked = { onOverflowMenuItemClicked(it) }
            )
        }
    )
}

@Preview
@Composable
private fun AppToolbarPreview() {
    AppTheme {
        AppToolbar(
            title = "Activity Name",
            onUpClicked = { },
            overflowMenuItems = listOf(
                OverflowMenuItem(1, "Overflow 1"),
                OverflowMenuItem(2, "Overflow 2")
            )
        )
    }
}
