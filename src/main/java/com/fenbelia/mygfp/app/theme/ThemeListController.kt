/*
 * Builds the theme list's Epoxy models from fields the activity sets, in a fixed order: one row
 * per theme, then an error row, then a loading row. Field changes show only after
 * requestModelBuild runs.
 */
package com.fenbelia.mygfp.app.theme

import android.view.View
import com.airbnb.epoxy.EpoxyController
import app.support.ErrorModel
import app.support.LoadingModel
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.contact.ContactThemeList

class ThemeListController(
    private val retry: View.OnClickListener,
    private val callback: ThemeCallback
) : EpoxyController() {

    var themes: ContactThemeList? = null
    var isLoading: Boolean = false
    var error: Boolean = false
    var intError: Int? = null

    override fun buildModels() {

        themes?.list?.forEach {
            // Each theme's code becomes its row id.
            ContactThemeModel()
                .setCallback(callback)
                .id(it.themeCode)
                .setTheme2(it)
                .addTo(this@ThemeListController)
        }

        // Falls back to the generic error text when no message id is set; fixed ids 4 and 5
        // identify the error and loading rows, which appear only while their flags are true.
        ErrorModel(intError ?: R.string.generic_error)
            .onClick(retry)
            .id(4)
            .addIf(error, this@ThemeListController)

        LoadingModel()
            .id(5)
            .addIf(isLoading, this@ThemeListController)
    }
}
