package com.belsator.support

import android.view.View

/**
 * The default window is 500 ms. The clicked View is not passed to onClick.
 */
fun View.setDebouncedClickListener(minimumInterval: Long = 500, onClick: () -> Unit) = setOnClickListener(
    DebouncedOnClickListener(minimumInterval) {
        onClick()
    }
)
