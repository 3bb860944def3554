package com.fenbelia.mygfp.data.model.user.json

import g4.c_2

/**
 * Every field may be null, so callers must handle a partial insured record that is missing any
 * value.
 */
class InsuredJson(

    @c_2("nom")
    var lastName: String? = null,

    @c_2("prenom")
    var firstName: String? = null,

    @c_2("date_de_naissance")
    var birthDate: String? = null,

    @c_2("nss")
    var socialNumber: String? = null,

    @c_2("cless")
    var socialKey: String? = null,

    @c_2("adresse_mail")
    var email: String? = null,

    @c_2("environnement")
    var environment: EnvironmentJson? = null
)
