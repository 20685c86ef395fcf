/*
 * Looks up localized strings by resource id, filling format arguments.
 */
package com.belsator.core

import androidx.annotation.StringRes

interface StringResourceProvider {
    fun getString(@StringRes stringResId: Int, vararg formatArgs: Any): String
}
