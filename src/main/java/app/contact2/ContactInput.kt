/*
 * Exposes the three contact form values as BehaviorSubjects, so a view can push edits and read the
 * latest value. The no-argument functions return the same subjects as the properties.
 */
package app.contact2

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface ContactInput: ViewInput {

    val phoneNumber: BehaviorSubject<String>
    val mobileNumber: BehaviorSubject<String>
    val email: BehaviorSubject<String>

    // EditContactActivity subscribes its fields through these.
    fun phoneNumber(): BehaviorSubject<String> = phoneNumber

    fun mobileNumber(): BehaviorSubject<String> = mobileNumber

    fun email(): BehaviorSubject<String> = email
}
