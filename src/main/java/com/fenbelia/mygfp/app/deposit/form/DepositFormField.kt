package com.fenbelia.mygfp.app.deposit.form

/**
 * Fields of the deposit form; a StateInvalid names the field it is about by this enum's name.
 */
enum class DepositFormField {
    BENEFICIARY,
    DOCUMENT_TYPE,
    ALTERNATIVE_DOCUMENT_TYPE,
    INVOICE_DATE,
    INVOICE_AMOUNT,
    DEVIS_AMOUNT,
    DEVIS_DATE,
    PROFESSIONAL_IDENTIFIER
}
