/*
 * Carries one form snapshot: the document URI, the IBAN text and the payment type.
 */
package bankform

import android.net.Uri

data class BankFormField(
    val uri: Uri,
    val iban: String,
    val typeEnum: PaymentType
) {
    override fun toString() =
        "BankFormField(uri=$uri, iban=$iban, typeEnum=$typeEnum)"
}
