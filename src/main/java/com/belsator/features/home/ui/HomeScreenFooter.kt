/*
 * Renders a right-aligned block of two black text lines, one showing the app version with a build
 * hash and one showing the build date. All three values are passed in by the caller.
 */
package com.belsator.features.home.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.belsator.sensorsimulator.R
import com.belsator.utils.toSp

@Composable
fun HomeScreenFooter(appVersion: String, buildDate: String, buildHash: String, modifier: Modifier = Modifier) {
	Column(
		modifier = modifier.fillMaxWidth().padding(16.dp),
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.End,
	) {
		// The version string resource takes two format arguments, version first and then hash, and
		// 14.dp is turned into a font size through toSp.
		Text(text = stringResource(R.string.app_version, appVersion, buildHash), color = Color.Black, fontSize = 14.dp.toSp())
		// An 8 dp gap separates the two lines, and the build date fills the single argument of its
		// own format string.
		Spacer(modifier = Modifier.height(8.dp))
		Text(text = stringResource(R.string.app_build_date, buildDate), color = Color.Black, fontSize = 14.dp.toSp())
	}
}
