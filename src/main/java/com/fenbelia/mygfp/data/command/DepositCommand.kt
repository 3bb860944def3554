/*
 * Document deposit payload whose Gson annotations give French JSON keys; for example,
 * invoiceAmount becomes montantFacture. Every field is required except alternativeDocumentType,
 * which defaults to 0, and the invoice date and amount are sent as strings.
 */
package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

class DepositCommand(
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("fileData")
    val fileData: String,
    @SerializedName("beneficiaire")
    val beneficiary: String,
    @SerializedName("typeDocument")
    val documentType: Int,
    @SerializedName("precisionMedecineDouce")
    val alternativeDocumentType: Int = 0,
    @SerializedName("professionnelSanteIdentifiant")
    val professionalIdentifier: String,
    @SerializedName("dateFacture")
    val invoiceDate: String,
    @SerializedName("montantFacture")
    val invoiceAmount: String
)
