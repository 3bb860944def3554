package com.fenbelia.mygfp.data.model.form

/**
 * Kind of document a DocumentType is deposited as; UNKNOWN stands for any other server value.
 */
enum class TypeDoc {
    FACTURE,
    DEVIS,
    JUSTIFICATIF,
    FACTUREMEDECINEDOUCE,
    UNKNOWN
}
