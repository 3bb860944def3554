/*
 * Closed set of recovery options, each pairing an icon drawable with a label string that the list
 * rows display.
 */
package com.fenbelia.mygfp.app.dorvalor

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenbelia.mygfp.R

sealed class RecoveryType(@DrawableRes val iconRes: Int, @StringRes val labelRes: Int) {
    object PasswordRecoveryType : RecoveryType(R.drawable.ic_lock, R.string.password_recovery_group)
    object DorvaLorType : RecoveryType(R.drawable.ic_user, R.string.Id_recovery)
}
