/*
 * Actions the document history screen sends: back press and retry.
 */
package com.fenbelia.mygfp.app.deposit.history

import com.fenbelia.mygfp.app.common.ViewInput

interface DocumentHistoryViewModelInput : ViewInput {
    override fun onBackPressed()

    fun retry()
}
