/*
 * Exposes the two text subjects the view writes its form input into.
 */
package app.recovery.init

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface InitPasswordRecoveryViewModelInput: ViewInput {
    fun getSsNumber(): BehaviorSubject<String>
    fun getId(): BehaviorSubject<String>
}
