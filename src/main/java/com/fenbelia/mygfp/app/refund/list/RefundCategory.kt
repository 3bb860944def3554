/*
 * Names three kinds of refund that this package can tell apart.
 */
package com.fenbelia.mygfp.app.refund.list

enum class RefundCategory {
    PAID_THIRD_PARTY,
    PROFESSIONAL_HEALTH,
    INSURED
}
