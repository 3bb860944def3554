package com.fenbelia.mygfp.app.login

import android.view.View
import androidx.core.view.WindowInsetsCompat
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

/**
 * The login screen is laid out behind the system bars: the scrim keeps its initial padding plus the
 * system bars' insets on every side.
 */
class ScrimInsetsListener : OnApplyInsetsListener {

    override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
        val padding = initialState.paddings
        view.setPadding(padding.left + insets.systemWindowInsetLeft,
                padding.top + insets.systemWindowInsetTop,
                padding.right + insets.systemWindowInsetRight,
                padding.bottom + insets.systemWindowInsetBottom)
    }
}
