/*
 * Declares the one action a view can send: opening a tapped item.
 */
package com.fenbelia.mygfp.app.belredor

import com.fenbelia.mygfp.app.belredor.vo.BelreDor
import com.fenbelia.mygfp.app.common.ViewInput

interface BelreDorViewModelInput : ViewInput
{
    fun openItem(vo: BelreDor)
}
