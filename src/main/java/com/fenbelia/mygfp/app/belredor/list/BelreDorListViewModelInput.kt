/*
 * Actions the list screen sends to its view model: selecting a professional or opening the map.
 */
package com.fenbelia.mygfp.app.belredor.list

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.belredor.Professional

interface BelreDorListViewModelInput : ViewInput {
    fun onProfessionalClick(professional: Professional)
    fun onMapClick()
}
