/*
 * Parcelable wrapper that carries a whole list of AppTreatment rows as one value.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppTreatments(
		val l: List<AppTreatment>
) : Parcelable
