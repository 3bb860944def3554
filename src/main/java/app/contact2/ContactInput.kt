package app.contact2

import com.fenbelia.mygfp.app.common.ViewInput

/**
 * These are the editable contact fields. ContactViewModel builds its update command from all
 * three.
 */
interface ContactInput: ViewInput {

    val phoneNumber: m6.a_2<String>
    val mobileNumber: m6.a_2<String>
    val email: m6.a_2<String>
}
