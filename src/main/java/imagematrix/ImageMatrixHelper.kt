package imagematrix

import android.graphics.Matrix

/**
 * Gives the matrix an image view draws its drawable with.
 */
interface ImageMatrixHelper {

    fun getMatrix(): Matrix
}
