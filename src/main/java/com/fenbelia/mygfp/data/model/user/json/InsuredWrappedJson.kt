/*
 * Envelope holding the insured person under the JSON key assure.
 */
package com.fenbelia.mygfp.data.model.user.json

import com.google.gson.annotations.SerializedName

class InsuredWrappedJson(

        @SerializedName("assure")
        var insured: InsuredJson? = null
)
