/*
 * Shared number formats. "#" drops trailing zeros while "0" keeps them, so 1.5 prints as "1.5" or
 * "1.50".
 */
package com.belsator.utils

import java.text.DecimalFormat

object Formatters {
    val TWO_DIGITS_FORMATTER = DecimalFormat("#.##")
    val ONE_DIGIT_FORMATTER = DecimalFormat("#.#")
    val FIVE_DIGIT_FORMATTER = DecimalFormat("#.#####")
    val DECIMAL_FORMATTER = DecimalFormat("0.00")
}
