/*
 * The two navigation actions a view can send; InfoViewModel implements both.
 */
package about

import com.fenbelia.mygfp.app.common.ViewInput

interface InfoViewModelInput : ViewInput {

    fun openPrivacyPolicy()

    fun openLegal()

}
