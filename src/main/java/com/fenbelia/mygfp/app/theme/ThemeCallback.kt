/*
 * Receives theme row taps: a final choice or a sub-theme request.
 */
package com.fenbelia.mygfp.app.theme

import com.fenbelia.mygfp.data.model.contact.ContactTheme

interface ThemeCallback {
    fun onThemeSelected(theme: ContactTheme)
    fun onSubThemesRequested(theme: ContactTheme)
}
