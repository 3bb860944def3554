/*
 * Gson model of an insured person under French JSON keys; each field is a nullable var left null
 * when its key is missing, with the partner environment nested as EnvironmentJson.
 */
package com.fenbelia.mygfp.data.model.user.json

import com.google.gson.annotations.SerializedName

class InsuredJson(

    @SerializedName("nom")
    var lastName: String? = null,

    @SerializedName("prenom")
    var firstName: String? = null,

    @SerializedName("date_de_naissance")
    var birthDate: String? = null,

    @SerializedName("nss")
    var socialNumber: String? = null,

    @SerializedName("cless")
    var socialKey: String? = null,

    @SerializedName("adresse_mail")
    var email: String? = null,

    @SerializedName("environnement")
    var environment: EnvironmentJson? = null
)
