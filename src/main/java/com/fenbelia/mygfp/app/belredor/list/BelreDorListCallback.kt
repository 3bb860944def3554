/*
 * Hands the tapped Professional from a list row to whoever listens.
 */
package com.fenbelia.mygfp.app.belredor.list

import com.fenbelia.mygfp.data.model.belredor.Professional

interface BelreDorListCallback {
    fun onProfessionalClick(professional : Professional)
}
