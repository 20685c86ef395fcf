/*
 * Pairs a menu label with the id that OverflowMenu passes back on click.
 */
package com.belsator.features.shared.ui

data class OverflowMenuItem(val id: Int, val text: String)
