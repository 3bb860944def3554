/*
 * Navigation actions the launch view model exposes to its view as input.
 */
package app.launch

import com.fenbelia.mygfp.app.common.ViewInput

interface LaunchInput : ViewInput {

    fun navigateToLogin()

    fun navigateToBottom()
}
