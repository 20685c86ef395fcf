/*
 * Shows a modal dialog holding a spinning progress indicator next to black message text, on a
 * padded white row.
 */
package com.belsator.features.shared.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * A progress dialog showing message; it can't be dismissed by the user, only by its caller.
 */
@Composable
fun LoadingDialog(message: String) {
    // The empty onDismissRequest ignores back presses and outside taps. The dialog goes away only
    // when the caller stops composing LoadingDialog.
    Dialog(onDismissRequest = {}) {
        Row(
            modifier = Modifier.background(Color.White).padding(24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No progress value is given, so the indicator spins without end.
            CircularProgressIndicator()
            // A 16 dp gap keeps the message from touching the spinner.
            Spacer(modifier = Modifier.width(16.dp))
            Text(text = message, color = Color.Black)
        }
    }
}
