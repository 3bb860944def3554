/*
 * Payment kinds carried by BankFormField; Serializable for Java serialization.
 */
package bankform

import java.io.Serializable

enum class PaymentType : Serializable {
    COTISATION, PRESTATION, OTHER
}
