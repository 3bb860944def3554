/*
 * Maps a User into the InsuredViewModel shown for the insured person. Names and codes are joined
 * into display strings, and contact details are taken from the user or its nested contact. With a
 * null context, birthDate stays null instead of being formatted.
 */
package v0

import android.content.Context
import app.support.Converter
import app.support.formatSsnWithSuffix
import app.util.formatBirthDate
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.model.user.User

/**
 * Turns the main user into the insured row; the context gives the birth date format.
 */
class ProfileStore(private val context: Context?) : Converter<User, InsuredViewModel> {

    /**
     * email prefers the user's own field and falls back to userContact; mobile and fix come only
     * from userContact, so without a contact both are null.
     */
    override fun convert(from: User): InsuredViewModel =
        InsuredViewModel(
            insuredName = "${from.firstName} ${from.lastName}",
            birthDate = context?.let { from.birthDate?.formatBirthDate(it) },
            socialNumber = from.socialNumber.formatSsnWithSuffix(from.socialKeyNumber),
            codeCaisse = "${from.codeRegime} ${from.codeCaisse}",
            teletransmission = from.teleTransmission,
            email = from.email ?: from.userContact?.email,
            address = from.address,
            mobile = from.userContact?.mobileNumber,
            fix = from.userContact?.phoneNumber
        )
}
