/*
 * Exposes the TpCards state as read-only LiveData for the view to observe.
 */
package app.dradetia.list

import androidx.lifecycle.LiveData
import app.support.StateBase
import com.fenbelia.mygfp.app.common.ViewOutput

interface TpCardsViewModelOutput : ViewOutput {
    val state: LiveData<StateBase>
}
