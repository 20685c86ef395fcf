/*
 * Shows an icon button that opens and closes a dropdown listing the given items in order. Picking
 * an item closes the menu and passes that item's id to the caller.
 */
package com.belsator.features.shared.ui

import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun OverflowMenu(vararg items: OverflowMenuItem, onItemClicked: (Int) -> Unit) {
  // The open state is remembered across recompositions, is local to this call site, and starts
  // closed.
  var showMenu: Boolean by remember { mutableStateOf(value = false) }
  IconButton(onClick = { showMenu = !showMenu }) {
    OverflowMenuComposables.moreIcon()
  }
  DropdownMenu(expanded = showMenu, onDismissRequest = { showMenu = false }) {
    for (element in items) {
      DropdownMenuItem(
        onClick = {
          showMenu = false
          onItemClicked(element.id)
        }
      ) {
        Text(text = element.text)
      }
    }
  }
}
