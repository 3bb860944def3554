package dradetia

import com.fenbelia.mygfp.app.common.ViewInput

interface DradeTiaPreviewViewModelInput : ViewInput {

    /**
     * DradeTiaPreviewViewModel acts only on the first call.
     */
    fun onRetryRequested()
}
