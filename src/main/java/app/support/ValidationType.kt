/*
 * Enum of validation types, each holding a string resource id as its value.
 */
package app.support

import com.fenbelia.mygfp.R

enum class ValidationType(val value: Int) {
    PAPER(R.string.validation_type_paper),
    MAIL(R.string.validation_type_mail)
}
