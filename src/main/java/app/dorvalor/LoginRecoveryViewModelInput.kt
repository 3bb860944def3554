/*
 * Declares the four string subjects through which a view feeds login recovery form values into the
 * view model.
 */
package app.dorvalor

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface LoginRecoveryViewModelInput: ViewInput {
    val name: BehaviorSubject<String>
    val birthDate: BehaviorSubject<String>
    val ssNumber: BehaviorSubject<String>
    val zipCode: BehaviorSubject<String>
}
