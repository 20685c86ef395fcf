package com.belsator.core

import android.content.Context

import javax.inject.Inject

/**
 * To abstract the Context dependency with repositories to be used for getting Strings from string.xml
 * */
class StringResourceProviderImpl @Inject constructor(private val context: Context) :
    StringResourceProvider {
    override fun getString(stringResId: Int, vararg formatArgs: Any): String {
        // The spread operator passes each argument separately. Without it, the array would become
        // one format argument.
        return context.getString(stringResId, *formatArgs)
    }
}
