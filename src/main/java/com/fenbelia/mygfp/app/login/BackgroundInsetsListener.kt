package com.fenbelia.mygfp.app.login

import android.view.View
import androidx.core.view.WindowInsetsCompat
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

/**
 * The background image fills the whole height, behind the status and navigation bars, and is kept
 * clear of side bars only: ProportionalImageView scales it to the width inside its padding.
 */
class BackgroundInsetsListener : OnApplyInsetsListener {

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
        val padding = initialState.paddings
        view.setPadding(padding.left + insets.systemWindowInsetLeft, padding.top,
                padding.right + insets.systemWindowInsetRight, padding.bottom)
    }
}
