/*
 * Lets list rows report which BelreDor item the user tapped.
 */
package com.fenbelia.mygfp.app.belredor

import com.fenbelia.mygfp.app.belredor.vo.BelreDor

interface BelreDorCallback {
    fun onVoSelected(vo: BelreDor)
}
