/*
 * Wraps a click handler so that clicks arriving within a minimum interval of the last accepted
 * click are dropped. The extension function installs it on a view with a 500 ms default.
 */
package com.belsator.support

import android.view.View

class DebouncedOnClickListener(
    private val minimumInterval: Long,
    private val onClick: (view: View) -> Unit
) : View.OnClickListener {

    /**
     * Starts at zero, so the first click passes unless the interval exceeds the current epoch
     * time.
     */
    private var lastClicked: Long = 0

    override fun onClick(clickedView: View) {
        // Ignore clicks arriving sooner than minimumInterval after the last accepted one
        if (System.currentTimeMillis() - this.lastClicked < this.minimumInterval) {
            return
        }

        // Only accepted clicks update the timestamp, so rejected clicks never extend the window.
        this.lastClicked = System.currentTimeMillis()

        this.onClick.invoke(clickedView)
    }
}

fun View.setDebouncedClickListener(minimumInterval: Long = 500, onClick: () -> Unit) = setOnClickListener(
    DebouncedOnClickListener(minimumInterval) {
        onClick()
    }
)
