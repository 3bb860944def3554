/*
 * Marker interface that adds nothing to ViewInput; DataMatrixViewModel exposes itself through it.
 */
package app.datamatrix

import com.fenbelia.mygfp.app.common.ViewInput

interface DataMatrixViewModelInput: ViewInput {
}
