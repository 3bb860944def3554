/*
 * Exposes one BehaviorSubject per address field, so views push edits and late subscribers get the
 * latest text.
 */
package app.address

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface AddressFormInput : ViewInput {
    val recipient: BehaviorSubject<String>
    val line1: BehaviorSubject<String>
    val line2: BehaviorSubject<String>
    val line3: BehaviorSubject<String>
    val city: BehaviorSubject<String>
    val zipCode: BehaviorSubject<String>
}
