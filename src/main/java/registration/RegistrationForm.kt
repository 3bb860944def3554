/*
 * Raw registration values gathered from the inputs before validation and conversion.
 */
package registration

import org.joda.time.DateTime

data class RegistrationForm(val surName: String, val birthDate: DateTime, val ssNumber: String, val zipCode: String)
