package com.fenbelia.mygfp.app.deposit.vo

import com.fenbelia.mygfp.app.common.FileType

/**
 * The kind of a chosen file, kept by DepositType next to its uri: the same values as the type that
 * ProcessedFile keeps, so the name stands for FileType.
 */
typealias DepositTypeEnum = FileType
