package com.fenbelia.mygfp.app.simplelist

/**
 * Simplest possible data wrapper
 */
data class SimpleListVo(val label: Int)
