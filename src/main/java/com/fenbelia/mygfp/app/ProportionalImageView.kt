/*
 * Whenever its frame is set, this image view scales its drawable to cover the padded area and then
 * shifts it according to the crop type. The scale is the larger of the width and height ratios, so
 * one axis fits exactly and the other overflows. Only the overflowing axis gets a crop-dependent
 * offset. The matrix comes from a helper created at construction and is written back through
 * imageMatrix.
 */
package com.fenbelia.mygfp.app

import android.content.Context
import android.util.AttributeSet
import com.cesards.cropimageview.CropImageView
import imagematrix.ImageMatrixHelper
import imagematrix.ImageMatrixHelperFactory

class ProportionalImageView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet)
    : CropImageView(context, attrs) {

    private var imageMatrixHelper: ImageMatrixHelper? = null

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // The matrix is recomputed on every frame assignment, after super has updated the width
        // and height. It is skipped in the layout editor preview.
        val changed = super.setFrame(l, t, r, b)
        if (!isInEditMode) {
            updateImageMatrix()
        }
        return changed
    }

    // Scales the drawable to fill the view and shifts it according to the crop type.
    private fun updateImageMatrix() {
        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        // Nothing is done for CropType.NONE, or when padding leaves no positive area to fill.
        if (!cropType.equals(CropImageView.CropType.NONE) && viewHeight > 0 && viewWidth > 0) {
            val matrix = imageMatrixHelper?.getMatrix()
            val drawableWidth = drawable.intrinsicWidth
            val drawableHeight = drawable.intrinsicHeight
            val scaleVertical = viewHeight.toFloat() / drawableHeight
            val scaleHorizontal = viewWidth.toFloat() / drawableWidth
            // This is cover scaling. For example, a 200x100 view with a 100x100 drawable gives a
            // horizontal ratio of 2.0 and a vertical ratio of 1.0, so the scale is 2.0 and the
            // 200x200 result overflows vertically.
            val scale = if (scaleHorizontal > scaleVertical) scaleHorizontal else scaleVertical
            matrix?.setScale(scale, scale)
            // This is true when width is the fitted axis, so only the vertical offset applies and
            // the horizontal one is 0.
            val verticalImageMode = scaleHorizontal > scaleVertical
            val xTrans = horizontalOffset(cropType, viewWidth, drawableWidth * scale, verticalImageMode)
            val yTrans = verticalOffset(cropType, viewHeight, drawableHeight * scale, verticalImageMode)
            matrix?.postTranslate(xTrans, yTrans)
            imageMatrix = matrix
        }
    }

    private fun horizontalOffset(cropType: CropImageView.CropType, viewWidth: Int, scaledWidth: Float, verticalImageMode: Boolean): Float {
        return if (verticalImageMode) 0f else when(cropType) {
            CropImageView.CropType.NONE -> 0f
            CropImageView.CropType.LEFT_CENTER -> 0f
            CropImageView.CropType.LEFT_BOTTOM -> 0f
            // Right alignment shifts left by the whole overflow. For example, a view 100 wide with
            // a scaled width of 200 gives -100.
            CropImageView.CropType.RIGHT_TOP -> viewWidth - scaledWidth
            CropImageView.CropType.RIGHT_CENTER -> viewWidth - scaledWidth
            CropImageView.CropType.RIGHT_BOTTOM -> viewWidth - scaledWidth
            CropImageView.CropType.CENTER_TOP -> (viewWidth - scaledWidth) / 2f
            CropImageView.CropType.CENTER_BOTTOM -> (viewWidth - scaledWidth) / 2f
            else -> 0f
        }
    }

    private fun verticalOffset(cropType: CropImageView.CropType, viewHeight: Int, scaledHeight: Float, verticalImageMode: Boolean) : Float {
        return if (!verticalImageMode) 0f else when(cropType) {
            CropImageView.CropType.NONE -> 0f
            CropImageView.CropType.LEFT_CENTER -> (viewHeight - scaledHeight) / 2f
            // Bottom alignment shifts up by the full overflow, while the center types use half of
            // it.
            CropImageView.CropType.LEFT_BOTTOM -> viewHeight - scaledHeight
            CropImageView.CropType.RIGHT_TOP -> 0f
            CropImageView.CropType.RIGHT_CENTER -> (viewHeight - scaledHeight) / 2f
            CropImageView.CropType.RIGHT_BOTTOM -> viewHeight - scaledHeight
            CropImageView.CropType.CENTER_TOP -> 0f
            CropImageView.CropType.CENTER_BOTTOM -> viewHeight - scaledHeight
            else -> 0f
        }
    }

    init {
        initHelper()
    }

    private fun initHelper() {
        imageMatrixHelper = ImageMatrixHelperFactory().create(this)
    }
}
