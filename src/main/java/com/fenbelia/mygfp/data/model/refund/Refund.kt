package com.fenbelia.mygfp.data.model.refund

/**
 * RefundDetail list
 */
class Refund(val list: List<RefundDetail>)
