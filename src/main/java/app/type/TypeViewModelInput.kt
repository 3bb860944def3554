/*
 * Marker input type for TypeViewModel, declaring nothing beyond ViewInput.
 */
package app.type

import com.fenbelia.mygfp.app.common.ViewInput

interface TypeViewModelInput: ViewInput
