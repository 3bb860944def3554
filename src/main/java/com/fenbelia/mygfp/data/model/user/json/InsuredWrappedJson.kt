package com.fenbelia.mygfp.data.model.user.json

import g4.c_2

/**
 * The wrapped insured may be null, so unwrapping it needs a null check.
 */
class InsuredWrappedJson(

        @c_2("assure")
        var insured: InsuredJson? = null
)
