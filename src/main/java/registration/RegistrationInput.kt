/*
 * Input contract for the registration screen: each getter exposes a BehaviorSubject holding one
 * field's latest value.
 */
package registration

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject
import org.joda.time.DateTime

interface RegistrationInput : ViewInput {
    fun getBirthDate(): BehaviorSubject<DateTime>
    fun getSsNumber(): BehaviorSubject<String>
    fun getZipCode(): BehaviorSubject<String>
    fun getName(): BehaviorSubject<String>
}
