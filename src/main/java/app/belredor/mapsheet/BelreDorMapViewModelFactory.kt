/*
 * Creates BelreDorMapViewModel with the router and map data for any class assignable from it, and
 * throws IllegalArgumentException for any other class.
 */
package app.belredor.mapsheet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.app.belredor.map.ProfessionalMapVo
import ru.terrakok.cicerone.Router

class BelreDorMapViewModelFactory(private val router: Router,
                                   private val professionalMapVo: ProfessionalMapVo
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(BelreDorMapViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return BelreDorMapViewModel(router, professionalMapVo) as T
    }
}
