package com.fenbelia.mygfp.app.theme

import com.fenbelia.mygfp.app.common.ViewInput

/**
 * Input interface through which the view sends events to the theme view model.
 */
interface ThemeViewModelInput : ViewInput
