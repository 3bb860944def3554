/*
 * Input type for the DradeTia detail view model that declares no members of its own.
 */
package galdetix

import com.fenbelia.mygfp.app.common.ViewInput

interface DradeTiaDetailViewModelInput : ViewInput
