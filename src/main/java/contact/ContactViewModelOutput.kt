/*
 * Exposes the send result state that the contact view observes.
 */
package contact

import androidx.lifecycle.LiveData
import com.fenbelia.mygfp.app.common.ViewOutput
import app.support.StateBase

interface ContactViewModelOutput : ViewOutput {
    val sendDataViewState: LiveData<StateBase>
}
