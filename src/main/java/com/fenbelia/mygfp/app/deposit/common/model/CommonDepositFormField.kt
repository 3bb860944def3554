package com.fenbelia.mygfp.app.deposit.common.model

/**
 * Fields of the common deposit form; a StateInvalid names the field it is about by this enum's name.
 */
enum class CommonDepositFormField {
    BENIFICIARY,
    TREATMENTS,
    DOCUMENT_TYPE,
    ALTERNATIVE_DOCUMENT_TYPE,
    PROFESSIONAL_IDENTIFIER,
    DOCUMENTS
}
