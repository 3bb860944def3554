/*
 * Exposes the three password inputs as subjects that keep the latest text.
 */
package editpassword

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface EditPasswordInput : ViewInput {
    val oldPassword: BehaviorSubject<String>
    val newPassword: BehaviorSubject<String>
    val repeatPassword: BehaviorSubject<String>
}
