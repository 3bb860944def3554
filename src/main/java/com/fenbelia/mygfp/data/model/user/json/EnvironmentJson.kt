/*
 * Gson model of a partner entry: a label and a link, each null when absent.
 */
package com.fenbelia.mygfp.data.model.user.json

import com.google.gson.annotations.SerializedName

class EnvironmentJson(

        @SerializedName("libelle")
        val partnerLabel: String? = null,

        @SerializedName("lien_partenaire")
        val partnerUrl: String? = null
)
