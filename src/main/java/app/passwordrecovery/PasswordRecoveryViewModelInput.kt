/*
 * The two password text subjects the view writes into for recovery.
 */
package app.passwordrecovery

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface PasswordRecoveryViewModelInput: ViewInput {
    val password: BehaviorSubject<String>
    val repeatPassword: BehaviorSubject<String>
}
