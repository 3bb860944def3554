package com.fenbelia.mygfp.data.command

import g4.c_2

/**
 * This is a plain class, not a data class, so equals and copy are not generated.
 * alternativeDocumentType defaults to 0.
 */
class DepositCommand(
    @c_2("fileName")
    val fileName: String,
    @c_2("fileData")
    val fileData: String,
    @c_2("beneficiaire")
    val beneficiary: String,
    @c_2("typeDocument")
    val documentType: Int,
    @c_2("precisionMedecineDouce")
    val alternativeDocumentType: Int = 0,
    @c_2("professionnelSanteIdentifiant")
    val professionalIdentifier: String,
    @c_2("dateFacture")
    val invoiceDate: String,
    @c_2("montantFacture")
    val invoiceAmount: String
)
