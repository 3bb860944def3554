package imagematrix

import android.graphics.Matrix
import android.widget.ImageView

class ImageMatrixHelperFactory {

    /**
     * The matrix is read from the view on each call, so it follows the view's current drawable.
     */
    fun create(imageView: ImageView): ImageMatrixHelper = object : ImageMatrixHelper {
        override fun getMatrix(): Matrix = imageView.imageMatrix
    }
}
