package editpassword

import com.fenbelia.mygfp.app.common.ViewInput
import m6.a_2

/**
 * Streams for the three fields the view writes into.
 */
interface EditPasswordInput : ViewInput {
    val oldPassword: a_2<String>
    val newPassword: a_2<String>
    val repeatPassword: a_2<String>
}
