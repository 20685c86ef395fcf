/*
 * Lays out a centered form where the user types a scenario ID and a team name and then submits
 * them. The form keeps no state of its own: it shows the values from HomeScreenState and reports
 * each edit and the submit tap through the callbacks. The caller must therefore pass updated state
 * back for the fields to change. Because it extends ColumnScope, it can only be placed inside a
 * Column.
 */
package com.belsator.features.home.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.belsator.features.home.models.HomeScreenState
import com.belsator.sensorsimulator.R
import com.belsator.utils.toSp

@Composable
fun ColumnScope.HomeScreenForm(
	state: HomeScreenState,
	onScenarioIdChanged: (String) -> Unit,
	onTeamChanged: (String) -> Unit,
	onSubmitButtonClicked: () -> Unit,
	modifier: Modifier = Modifier,
) {
	// Read during composition because CompositionLocal.current cannot be read inside the
	// non-composable onClick lambda, and it may be null.
	val softwareKeyboard = LocalSoftwareKeyboardController.current
	// weight(1f) makes the form take the height left over in the parent Column, which is why the
	// ColumnScope receiver is needed. The fields are then centered within that space.
	Column(
		modifier = modifier.weight(1f).fillMaxWidth().padding(16.dp),
		verticalArrangement = Arrangement.Center,
		horizontalAlignment = Alignment.CenterHorizontally,
	) {
		Text(text = "Hazmat Sensor Simulator", color = Color.LightGray, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.h6)
		Spacer(modifier = Modifier.height(24.dp))
		Text(text = stringResource(R.string.enter_scenario_id), color = Color.LightGray, fontSize = 16.dp.toSp())
		Spacer(modifier = Modifier.height(16.dp))
		// The Number keyboard only suggests digits, and onScenarioIdChanged still receives any
		// text, so checking the input is left to the caller.
		TextField(
			value = state.scenarioId,
			onValueChange = onScenarioIdChanged,
			modifier = Modifier.width(200.dp),
			label = { Text(text = "Scenario ID") },
			keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
		)
		Spacer(modifier = Modifier.height(8.dp))
		TextField(value = state.teamName, onValueChange = onTeamChanged, modifier = Modifier.width(200.dp), label = { Text(text = "Team") }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text))
		Spacer(modifier = Modifier.height(8.dp))
		// Hides the keyboard before the submit callback runs, so it does not stay open over the
		// screen after submitting.
		Button(onClick = {
			softwareKeyboard?.hide()
			onSubmitButtonClicked()
		}, modifier = Modifier.width(200.dp)) {
			Text(text = "Submit")
		}
	}
}
