package app.dorvalor

import com.fenbelia.mygfp.app.common.ViewInput

/**
 * One source per form field, each starting from a default set in LoginRecoveryViewModel.
 */
interface LoginRecoveryViewModelInput: ViewInput {
    val name: m6.a_2<String>
    val birthDate: m6.a_2<String>
    val ssNumber: m6.a_2<String>
    val zipCode: m6.a_2<String>
}
