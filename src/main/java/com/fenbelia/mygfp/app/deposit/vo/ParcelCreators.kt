package com.fenbelia.mygfp.app.deposit.vo

import android.os.Parcelable

/**
 * The CREATOR that @Parcelize generates for a class, which Kotlin code cannot name directly.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Parcelable> Class<T>.parcelCreator(): Parcelable.Creator<T> =
        getField("CREATOR").get(null) as Parcelable.Creator<T>
