@file:JvmName("PartnerKt")

package com.fenbelia.mygfp.data.model.user

import com.fenbelia.mygfp.R

/** Logo drawable of the partner network, or a search icon when the network is unknown. */
fun Partner.image() = when (label?.uppercase()) {
    "VIAMEDIS" -> R.drawable.ic_logo_viamedis
    "CARTEB" -> R.drawable.carteb
    "ITELIS" -> R.drawable.itelis
    "KALIVIA" -> R.drawable.kalixia
    "SANTECLAIR" -> R.drawable.santeclair
    else -> R.drawable.ic_search
}
