package com.fenbelia.mygfp.data.model.user.json

import g4.c_2

/**
 * Both fields may be null, so callers must handle a missing partner label or link.
 */
class EnvironmentJson(

        @c_2("libelle")
        val partnerLabel: String? = null,

        @c_2("lien_partenaire")
        val partnerUrl: String? = null
)
