/*
 * Adds no members to ViewOutput; InfoViewModel returns itself through it.
 */
package about

import com.fenbelia.mygfp.app.common.ViewOutput

interface InfoViewModelOutput : ViewOutput {
}
