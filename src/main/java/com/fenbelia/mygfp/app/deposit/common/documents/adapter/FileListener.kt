/*
 * Receives long presses on a file row, with the file and its adapter position.
 */
package com.fenbelia.mygfp.app.deposit.common.documents.adapter

import com.fenbelia.mygfp.app.common.ProcessedFile

interface FileListener {
    fun onLongClick(file: ProcessedFile, position: Int)
}
